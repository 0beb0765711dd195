// Stand-in for NeoForge's per-mod container; the mod reads nothing from it.
package net.neoforged.fml;

public class ModContainer {}

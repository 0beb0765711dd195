// Stand-in for Minecraft's registry holder: a registry entry and its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T value) {}

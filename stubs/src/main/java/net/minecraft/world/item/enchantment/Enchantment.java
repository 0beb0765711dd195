// Stand-in for Minecraft's data-driven enchantment, of which only max_level is read.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {}

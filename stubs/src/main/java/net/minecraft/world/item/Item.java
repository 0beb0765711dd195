// Stand-in for Minecraft's item: its id and durability (0 when it takes no damage).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public record Item(ResourceLocation id, int maxDamage) {}

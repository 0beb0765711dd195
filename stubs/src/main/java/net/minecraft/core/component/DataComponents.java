// Stand-in for Minecraft's item data components.
package net.minecraft.core.component;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>();
}

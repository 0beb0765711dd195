// Stand-in for Minecraft's item stack: one item with its damage and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
        count = item == null ? 0 : 1;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && tag.contains(item.id());
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> levels = new HashMap<>(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels());
        levels.put(enchantment, level);
        components.put(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
    }

    public int getDamageValue() {
        return damage;
    }

    public int getMaxDamage() {
        return item.maxDamage();
    }

    /** Adds damage; the stack is used up when the damage reaches the item's durability. */
    public void hurtAndBreak(int amount, ServerPlayer player, EquipmentSlot slot) {
        // The player and slot are ignored here, while Minecraft takes no damage off a
        // creative-mode player's tool and lets Unbreaking cut the amount.
        if (isEmpty() || getMaxDamage() <= 0) return;
        damage += amount;
        if (damage >= getMaxDamage()) count = 0;
    }
}

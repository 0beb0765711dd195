// Stand-in for Minecraft's items: the two tools the mod's enchantments go on.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    private static final Map<ResourceLocation, Item> BY_ID = new HashMap<>();

    public static final Item IRON_PICKAXE = register("iron_pickaxe", 250);
    public static final Item IRON_SHOVEL = register("iron_shovel", 250);

    private static Item register(String path, int maxDamage) {
        Item item = new Item(ResourceLocation.withDefaultNamespace(path), maxDamage);
        BY_ID.put(item.id(), item);
        return item;
    }

    /** The item with this id, or null. */
    public static Item byId(ResourceLocation id) {
        return BY_ID.get(id);
    }
}

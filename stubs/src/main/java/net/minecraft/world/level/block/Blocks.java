// Stand-in for Minecraft's blocks: air, stone, dirt and two ores.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    private Blocks() {}

    private static final Map<ResourceLocation, Block> BY_ID = new HashMap<>();

    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block IRON_ORE = register("iron_ore");

    private static Block register(String path) {
        Block block = new Block(ResourceLocation.withDefaultNamespace(path));
        BY_ID.put(block.id(), block);
        return block;
    }

    /** The block with this id, or null. */
    public static Block byId(ResourceLocation id) {
        // Only these five ids resolve, so any other block id, even one Minecraft defines, gives
        // null.
        return BY_ID.get(id);
    }
}

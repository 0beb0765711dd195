// Stand-in for Minecraft's block: its id, its one state and its own item as its drop.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class Block {
    private final ResourceLocation id;
    private final BlockState state = new BlockState(this);

    public Block(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    public BlockState defaultBlockState() {
        return state;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        // Every block but air drops one of its own item here, whatever the tool; Minecraft reads
        // the block's loot table, so stone drops cobblestone.
        return state.isAir() ? List.of() : List.of(new ItemStack(new Item(state.getBlock().id(), 0)));
    }
}

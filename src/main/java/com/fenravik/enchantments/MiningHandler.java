package com.fenravik.enchantments;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side effect handling for all four enchantments.
 *
 * <ul>
 *   <li>Tunneler / Excavator — when a block is broken, carve a randomly shaped tunnel
 *       along the player's snapped facing (vertically, if facing up/down). The
 *       durability cost is a level-scaled fraction of the blocks carved.</li>
 *   <li>Vein Miner — flood-fill adjacent same-type ore up to a 32-block cap. Costs
 *       half (floor) a durability point per extra block mined.</li>
 *   <li>Magnetic Attraction — with a tool tagged
 *       {@code miners_enchantments:magnet_tools}, items dropped from the mined blocks
 *       within a radius are pulled to the player.</li>
 * </ul>
 */
@EventBusSubscriber(modid = MinersEnchantments.MODID)
public final class MiningHandler {
    private MiningHandler() {}

    // --- enchantment ids -------------------------------------------------
    private static final ResourceLocation TUNNELER_ID      = id("tunneler");
    private static final ResourceLocation EXCAVATOR_ID     = id("excavator");
    private static final ResourceLocation VEIN_MINER_ID    = id("vein_miner");
    private static final ResourceLocation MAGNETIC_ID      = id("magnetic");

    private static final TagKey<Item> MAGNET_TOOLS = TagKey.create(Registries.ITEM, id("magnet_tools"));
    private static final TagKey<Block> ORES        = TagKey.create(Registries.BLOCK, id("ores"));

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MinersEnchantments.MODID, path);
    }

    // --- numeric constants (balance knobs) --------------------------------
    /** Hard cap on blocks mined by Vein Miner in a single activation. */
    private static final int VEIN_CAP = 32;
    /** Item-attraction radius at Magnetic level 1 and level 2+, in blocks. */
    private static final double MAGNET_RADIUS_L1 = 5.0;
    private static final double MAGNET_RADIUS_L2 = 10.0;

    /** All 26 neighbour offsets of a block (face-, edge- AND corner-adjacent). */
    private static final int[][] NEIGHBOURS_26 = buildNeighbours();

    /** Set while a break event for an extra block is being posted, so it does not chain. */
    private static boolean firingBreak = false;

    /**
     * LOWEST priority so every other listener runs first, and a cancellation from any of them is
     * seen by the isCanceled check below.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // firingBreak is set while mayBreak posts its own BreakEvent for an extra block. Returning
        // here keeps that event from starting another dig, which would otherwise chain block by
        // block.
        if (firingBreak || event.isCanceled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockState originState = event.getState();
        if (originState.isAir()) return;

        // Levels come from the main-hand stack, the same stack whose durability is charged below.
        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) return;

        // Resolve all four levels up front; bail fast if none are present.
        int tunneler  = levelOf(level, TUNNELER_ID, tool);
        int excavator = levelOf(level, EXCAVATOR_ID, tool);
        int veinMiner = levelOf(level, VEIN_MINER_ID, tool);
        int magnetic  = levelOf(level, MAGNETIC_ID, tool);
        if (tunneler <= 0 && excavator <= 0 && veinMiner <= 0 && magnetic <= 0) return;

        BlockPos origin = event.getPos();
        Set<BlockPos> mined = new HashSet<>();
        int charge = 0; // durability to deduct for the extra blocks mined this event

        if (tunneler > 0 && tool.is(ItemTags.PICKAXES) && originState.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            charge += digVolume(level, player, tool, origin, tunneler, BlockTags.MINEABLE_WITH_PICKAXE, mined);
        }
        if (excavator > 0 && tool.is(ItemTags.SHOVELS) && originState.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            charge += digVolume(level, player, tool, origin, excavator, BlockTags.MINEABLE_WITH_SHOVEL, mined);
        }
        if (veinMiner > 0 && tool.is(ItemTags.PICKAXES) && originState.is(ORES)) {
            charge += digVein(level, player, tool, origin, mined);
        }

        // The charge from all diggers is applied in one call after digging, so the tool cannot be
        // broken by its own cost partway through.
        if (charge > 0 && !player.isCreative()) {
            tool.hurtAndBreak(charge, player, EquipmentSlot.MAINHAND);
        }

        if (magnetic > 0 && tool.is(MAGNET_TOOLS)) {
            double radius = magnetic >= 2 ? MAGNET_RADIUS_L2 : MAGNET_RADIUS_L1;
            // The origin is added so that the clicked block's own drops, which land in that cell
            // too, are pulled as well.
            mined.add(origin);
            // The positions are copied. The entry lasts only until the end of the current server
            // tick, when MAGNETS is cleared.
            MAGNETS.add(new Magnet(player, radius, Set.copyOf(mined), new ArrayList<>()));
        }
    }

    // =====================================================================
    // Tunneler / Excavator — shaped volumetric dig
    // =====================================================================

    /** Carve a level-scaled tunnel of a randomly chosen shape from {@code origin}
     *  along the player's snapped facing. Core blocks are always taken, the rest
     *  each with a {@link TunnelShapes#NOISE_CHANCE} chance per break. Returns the
     *  durability cost. */
    private static int digVolume(ServerLevel level, ServerPlayer player, ItemStack tool,
                                 BlockPos origin, int enchLevel, TagKey<Block> mineable,
                                 Set<BlockPos> mined) {
        // Shape indices are 1-based, so this gives 1..5, rolled once per break.
        int shape = level.random.nextInt(TunnelShapes.SHAPE_NAMES.length) + 1;
        List<TunnelShapes.Offset> offsets = TunnelShapes.get(enchLevel, shape);

        // Forward is the snapped cardinal line-of-sight; (up, side) span a plane
        // perpendicular to it.
        int[] forward = snappedForward(player);
        int[] up;
        int[] side;
        // Looking up or down, the cross-section lies in the horizontal plane: up becomes +x and
        // side becomes +z.
        if (forward[1] != 0) {            // mining up/down -> carve vertically
            up = new int[]{1, 0, 0};
            side = new int[]{0, 0, 1};
        } else {
            up = new int[]{0, 1, 0};
            // side is forward turned a quarter around the vertical. Facing south (0,0,1) gives
            // (1,0,0); facing east (1,0,0) gives (0,0,-1).
            side = new int[]{forward[2], 0, -forward[0]};
        }

        int count = 0;
        for (TunnelShapes.Offset o : offsets) {
            // Offset z runs along forward, y along up and x along side.
            BlockPos pos = new BlockPos(
                    origin.getX() + forward[0] * o.z + up[0] * o.y + side[0] * o.x,
                    origin.getY() + forward[1] * o.z + up[1] * o.y + side[1] * o.x,
                    origin.getZ() + forward[2] * o.z + up[2] * o.y + side[2] * o.x);
            // The origin is skipped because the ongoing break removes it. Unloaded positions are
            // never read or changed.
            if (pos.equals(origin) || !level.isLoaded(pos)) continue;

            BlockState state = level.getBlockState(pos);
            // Core blocks are always taken (a continuous path); other blocks are
            // taken probabilistically so the silhouette is jagged, not smooth.
            if (!state.is(mineable)) continue;
            // Each non-core cell passes with probability NOISE_CHANCE (0.7), rolled afresh per
            // cell and per break.
            if (!o.core && level.random.nextFloat() >= TunnelShapes.NOISE_CHANCE) continue;
            // Only blocks actually removed are counted and handed to the magnet.
            if (!mineAsPlayer(level, player, tool, pos)) continue;
            mined.add(pos);
            count++;
        }
        // Durability cost per carved block shrinks with level, rounded down:
        // L1 ×4/5, L2 ×7/10, L3 ×1/2.
        int num, den;
        if (enchLevel == 1)      { num = 4; den = 5; }
        else if (enchLevel == 2) { num = 7; den = 10; }
        else                     { num = 1; den = 2; }
        // For 10 blocks this costs 8 at L1, 7 at L2 and 5 at L3; a single block at L3 costs 0.
        return count * num / den;
    }

    // =====================================================================
    // Vein Miner — 26-connected flood fill of the same ore block
    // =====================================================================

    /** Flood-fills same-type ore from {@code origin}. Costs half (floor) a durability
     *  point per block mined, EXCLUDING the origin block, so the first extra ore adds
     *  nothing — it takes 2 more ores to cost 1 dura, and so on. Returns the cost. */
    private static int digVein(ServerLevel level, ServerPlayer player, ItemStack tool,
                               BlockPos origin, Set<BlockPos> mined) {
        // Matches by Block, not BlockState, so every state of this block joins the vein and any
        // other block stops it.
        Block ore = level.getBlockState(origin).getBlock();

        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        seen.add(origin);
        int total = 1; // counts the origin block for vein size; costs nothing

        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            for (int[] d : NEIGHBOURS_26) {
                BlockPos next = current.offset(d[0], d[1], d[2]);
                // seen.add runs first, so unloaded and non-matching positions are also marked and
                // never examined twice.
                if (!seen.add(next) || !level.isLoaded(next)) continue;
                if (level.getBlockState(next).getBlock() != ore) continue;
                // The cap includes the origin, so at most 31 extra blocks are taken, costing 15.
                if (total >= VEIN_CAP) return (total - 1) / 2; // fill died on the cap; cost what was taken
                // Only blocks actually broken are queued, so ore the player may not break acts as
                // a wall the fill does not cross.
                if (mineAsPlayer(level, player, tool, next)) {
                    mined.add(next);
                    total++;
                    queue.add(next);
                }
            }
        }
        // Extra blocks are total - 1: 1 extra costs 0, 2 or 3 cost 1, and 31 cost 15.
        return (total - 1) / 2;
    }

    // =====================================================================
    // Magnetic Attraction — vacuum dropped items to the player while mining
    // =====================================================================

    private record Magnet(ServerPlayer player, double radius, Set<BlockPos> positions, List<ItemEntity> items) {}
    /**
     * Emptied at the end of every server tick, so each entry acts for at most one tick.
     */
    private static final List<Magnet> MAGNETS = new ArrayList<>();

    @SubscribeEvent
    public static void onItemJoin(EntityJoinLevelEvent event) {
        // mineAsPlayer spawns drops at block centres, so an item's blockPosition() equals the cell
        // it was mined from.
        if (MAGNETS.isEmpty() || !(event.getLevel() instanceof ServerLevel)) return;
        if (!(event.getEntity() instanceof ItemEntity item)) return;
        BlockPos pos = item.blockPosition();
        for (Magnet magnet : MAGNETS) {
            if (magnet.positions().contains(pos)) {
                magnet.items().add(item);
                // An item is recorded in the first matching magnet only.
                break;
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (MAGNETS.isEmpty()) return;
        for (Magnet magnet : MAGNETS) {
            ServerPlayer player = magnet.player();
            // A player who left is skipped, but the entry is still removed by the clear below.
            if (player == null || player.isRemoved()) continue;
            if (!(player.level() instanceof ServerLevel level)) continue;

            // Items recorded at spawn are merged with items found in the mined cells now. An item
            // found both ways is simply moved twice to the same spot.
            List<ItemEntity> candidates = new ArrayList<>(magnet.items());
            for (BlockPos pos : magnet.positions()) {
                candidates.addAll(level.getEntitiesOfClass(ItemEntity.class, new AABB(
                        pos.getX(), pos.getY(), pos.getZ(),
                        pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)));
            }

            // Distances are compared squared: radius 5 gives 25, radius 10 gives 100.
            double r2 = magnet.radius() * magnet.radius();
            for (ItemEntity item : candidates) {
                if (!item.isAlive() || item.distanceToSqr(player) > r2) continue;
                // Teleport the item to the player and clear its pickup delay so it
                // is collected right away.
                item.setPos(player.getX(), player.getY(), player.getZ());
                item.setPickUpDelay(0);
            }
        }
        // Drops that appear after this tick are no longer pulled for this break.
        MAGNETS.clear();
    }

    // =====================================================================
    // Block breaking — get the drops a normal player would
    // =====================================================================

    /** Break a single block and spawn the drops {@link Block#getDrops} gives for the
     *  tool and player. Returns {@code false} if the block was air or the player may
     *  not break it. */
    private static boolean mineAsPlayer(ServerLevel level, ServerPlayer player, ItemStack tool, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (!mayBreak(level, player, pos, state)) return false;
        // Drops are computed before removal, while the state and block entity are still in the
        // world.
        List<ItemStack> drops = state.hasBlockEntity()
                ? Block.getDrops(state, level, pos, level.getBlockEntity(pos), player, tool)
                : Block.getDrops(state, level, pos, null, player, tool);
        level.removeBlock(pos, false);
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) continue;
            // Spawned at the block centre so blockPosition() is the mined cell, which onItemJoin
            // relies on.
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
            // Uses the normal pickup delay; a magnet sets it to 0 when it pulls the item.
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
        return true;
    }

    // =====================================================================
    // Helpers
    // =====================================================================

    /** Whether {@code player} may break the block at {@code pos}: interaction and
     *  game-mode restrictions, plus a posted break event that nobody cancelled. */
    private static boolean mayBreak(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
        if (!player.mayInteract(level, pos)
                || player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) return false;
        // A fresh BreakEvent per extra block lets other listeners veto it as they would a normal
        // break.
        BlockEvent.BreakEvent check = new BlockEvent.BreakEvent(level, pos, state, player);
        // The flag makes onBlockBreak ignore this event, and finally clears it even if a listener
        // throws.
        firingBreak = true;
        try {
            NeoForge.EVENT_BUS.post(check);
        } finally {
            firingBreak = false;
        }
        return !check.isCanceled();
    }

    /** Level of the given enchantment on {@code stack}, or 0 if absent. */
    private static int levelOf(ServerLevel level, ResourceLocation id, ItemStack stack) {
        // Returns 0 if the enchantment is not in the registry or the stack has no enchantment
        // component.
        return level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceKey.create(Registries.ENCHANTMENT, id))
                .map(holder -> stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(holder))
                .orElse(0);
    }

    /**
     * Snapped facing as a unit vector. Pitching past ±45° gives a vertical forward
     * (up/down); otherwise forward is the nearest cardinal horizontal direction
     * from yaw.
     */
    private static int[] snappedForward(ServerPlayer player) {
        // Positive pitch looks down.
        float pitch = player.getXRot();
        if (pitch >= 45f) return new int[]{0, -1, 0};   // down
        if (pitch <= -45f) return new int[]{0, 1, 0};   // up

        // wrapDegrees brings yaw into -180..180. Yaw 0 faces +z and 90 faces -x.
        float yaw = Mth.wrapDegrees(player.getYRot());
        if (yaw >= -45f && yaw <= 45f)         return new int[]{0, 0, 1};   // south (+z)
        if (yaw > 45f && yaw <= 135f)          return new int[]{-1, 0, 0};  // west  (-x)
        if (yaw > 135f || yaw <= -135f)        return new int[]{0, 0, -1};  // north (-z)
        return new int[]{1, 0, 0};                                          // east  (+x)
    }

    private static int[][] buildNeighbours() {
        List<int[]> list = new ArrayList<>(26);
        for (int dz = -1; dz <= 1; dz++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    // Skips (0,0,0), leaving 27 - 1 = 26 face, edge and corner offsets.
                    if (dx != 0 || dy != 0 || dz != 0) list.add(new int[]{dx, dy, dz});
                }
            }
        }
        return list.toArray(new int[0][]);
    }

}

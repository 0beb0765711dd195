/*
 * Checks, for the mod's mining enchantments, which cells one break removes, where the drops land
 * and how much durability the held tool loses. A static block loads the mod once and registers
 * this class on the NeoForge event bus, so veto cancels the BreakEvent at any position in the
 * shared VETOED set. Each test fills cells of its own level and puts a tool in hand with hold. It
 * then calls breakOrigin, which breaks 0 0 0 through the player's game mode, posts
 * ServerTickEvent.Post and only then reads which filled cells turned to air.
 */
package com.fenravik.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Breaks blocks as the game does, with the mod loaded as the game loads it. */
public class MiningHandlerTest {
    /** Positions whose BreakEvent another listener cancels. */
    private static final Set<BlockPos> VETOED = new HashSet<>();

    static {
        try {
            // A failing load becomes ExceptionInInitializerError, so the class cannot initialise
            // and every test in it errors.
            ModLoader.load();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Registering the Class object subscribes its static listeners, which is why veto is
        // static.
        NeoForge.EVENT_BUS.register(MiningHandlerTest.class);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void veto(BlockEvent.BreakEvent event) {
        if (VETOED.contains(event.getPos())) event.setCanceled(true);
    }

    /**
     * VETOED is static and outlives each test instance, so a veto left in it would leak into the
     * next test.
     */
    @AfterEach
    void allowAll() {
        VETOED.clear();
    }

    private final ServerLevel level = new ServerLevel(7);
    private final ServerPlayer player = new ServerPlayer(level);
    private final List<BlockPos> filled = new ArrayList<>();

    /**
     * Both corners are inclusive: stone fills a box of 7 by 7 by 11, which is 539 cells, reaching
     * further along +z than -z.
     */
    private void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
                    filled.add(new BlockPos(x, y, z));
                }
    }

    private void stone() {
        fill(Blocks.STONE, -3, -3, -3, 3, 3, 7);
    }

    /** Puts the item in the player's hand with the given enchantments: id, level, id, level... */
    private ItemStack hold(Item item, Object... enchantments) {
        ItemStack stack = new ItemStack(item);
        // Reads the arguments as id, level pairs; an odd count, a non-String id, a non-Integer
        // level or an unknown id throws.
        for (int i = 0; i < enchantments.length; i += 2) {
            stack.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(MinersEnchantments.MODID, (String) enchantments[i]))).orElseThrow(), (int) enchantments[i + 1]);
        }
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    /** Breaks the block at 0 0 0, ends the tick and returns the cells that went. */
    private Set<BlockPos> breakOrigin(float yaw, float pitch) {
        // Stands 6.5 back along -z, so the origin's centre, where its drop spawns, is 7 away along
        // z; yaw 0 faces +z.
        player.teleportTo(level, 0.5, 0, -6.5, yaw, pitch);
        player.gameMode.destroyBlock(new BlockPos(0, 0, 0));
        // Cells are read only after the tick ends, so work the mod finishes at tick end is
        // counted.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        return filled.stream().filter(pos -> level.getBlockState(pos).isAir()).collect(Collectors.toSet());
    }

    private List<ItemEntity> items() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-99, -64, -99, 99, 320, 99));
    }

    /**
     * The charge truncates: 11 removed cells at 4/5 give 1 + 10 * 4 / 5 = 9, and at 1/2 give 1 +
     * 10 / 2 = 6.
     */
    private void assertTunnel(int enchantmentLevel, ItemStack tool, int num, int den) {
        Set<BlockPos> removed = breakOrigin(0, 0);
        // The footprint joins the origin and all five shapes of the level, so the test accepts
        // whichever shape the mod picks, yet every shape's core cells must go.
        Set<BlockPos> footprints = new HashSet<>(Set.of(new BlockPos(0, 0, 0)));
        for (int shape = 1; shape <= 5; shape++)
            for (TunnelShapes.Offset o : TunnelShapes.get(enchantmentLevel, shape)) {
                footprints.add(new BlockPos(o.x, o.y, o.z));
                assertTrue(!o.core || removed.contains(new BlockPos(o.x, o.y, o.z)), "core carved");
            }
        assertTrue(footprints.containsAll(removed), "nothing outside the shapes");
        // The game charges 1 for the clicked block, the mod its fraction of the rest.
        assertEquals(1 + (removed.size() - 1) * num / den, tool.getDamageValue());
    }

    /**
     * Rows are level, numerator, denominator: the share charged for extra cells is 4/5, then 7/10,
     * then 1/2.
     */
    @ParameterizedTest
    @CsvSource({"1, 4, 5", "2, 7, 10", "3, 1, 2"})
    void tunnelerCarvesTheCoreWithinTheShapesAndChargesItsFraction(int enchantmentLevel, int num, int den) {
        stone();
        assertTunnel(enchantmentLevel, hold(Items.IRON_PICKAXE, "tunneler", enchantmentLevel), num, den);
    }

    @Test
    void excavatorCarvesDirtWithAShovel() {
        fill(Blocks.DIRT, -3, -3, -3, 3, 3, 7);
        assertTunnel(2, hold(Items.IRON_SHOVEL, "excavator", 2), 7, 10);
    }

    @Test
    void veinMinerTakesTheDiagonalVeinAndNoStone() {
        stone();
        // Each ore cell touches the next only by an edge or a corner, so the vein must follow
        // diagonal neighbours.
        Set<BlockPos> vein = Set.of(new BlockPos(0, 0, 0), new BlockPos(1, 1, 1), new BlockPos(2, 2, 1), new BlockPos(-1, 0, 1));
        vein.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.COAL_ORE.defaultBlockState()));
        ItemStack tool = hold(Items.IRON_PICKAXE, "vein_miner", 1);
        assertEquals(vein, breakOrigin(0, 0));
        assertEquals(1 + (4 - 1) / 2, tool.getDamageValue());
    }

    @Test
    void magneticPullsTheDropsToThePlayer() {
        stone();
        hold(Items.IRON_PICKAXE, "tunneler", 1, "magnetic", 2);
        int removed = breakOrigin(0, 0).size();
        assertTrue(removed > 1);
        assertEquals(removed, items().size());
        // Every drop must sit at the player's z with its pickup delay cleared, and there must be
        // one item entity per removed cell.
        assertTrue(items().stream().allMatch(item -> item.getZ() == -6.5 && !item.hasPickUpDelay()));
    }

    @Test
    void creativePlayersPayNoDurability() {
        stone();
        // Creative play removes both the game's 1 and the mod's share, though more than one cell
        // still goes.
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        ItemStack tool = hold(Items.IRON_PICKAXE, "tunneler", 3);
        assertTrue(breakOrigin(0, 0).size() > 1);
        assertEquals(0, tool.getDamageValue());
    }

    @Test
    void veinStopsAtThirtyTwoBlocksWithTheOrigin() {
        // Forty ore cells lie in a row; the vein stops at 32 including the origin, and its 31
        // extra cells cost 31 / 2 = 15, so 16 damage in all.
        fill(Blocks.COAL_ORE, 0, 0, 0, 39, 0, 0);
        ItemStack tool = hold(Items.IRON_PICKAXE, "vein_miner", 1);
        assertEquals(32, breakOrigin(0, 0).size());
        assertEquals(1 + 31 / 2, tool.getDamageValue());
    }

    @Test
    void cancelledBreaksAreKept() {
        fill(Blocks.COAL_ORE, 0, 0, 0, 4, 0, 0);
        ItemStack tool = hold(Items.IRON_PICKAXE, "vein_miner", 1);
        // With the origin vetoed, nothing goes and the tool is not charged, so a cancelled break
        // triggers no extra mining or charge.
        VETOED.add(new BlockPos(0, 0, 0));
        assertEquals(Set.of(), breakOrigin(0, 0));
        assertEquals(0, tool.getDamageValue());
        // A vetoed extra block stays, and the vein does not cross it.
        VETOED.clear();
        VETOED.add(new BlockPos(2, 0, 0));
        assertEquals(Set.of(new BlockPos(0, 0, 0), new BlockPos(1, 0, 0)), breakOrigin(0, 0));
    }

    @Test
    void lookingDownDigsDown() {
        stone();
        hold(Items.IRON_PICKAXE, "tunneler", 2);
        // Pitch 90 looks straight down, so the tunnel must reach y -3 and never rise above the
        // origin.
        Set<BlockPos> removed = breakOrigin(0, 90);
        assertTrue(removed.contains(new BlockPos(0, -3, 0)));
        assertTrue(removed.stream().allMatch(pos -> pos.getY() <= 0));
    }

    /** Level 2 reaches 3 ahead, and the core cell there lies on the line of the snapped facing only. */
    @ParameterizedTest
    @CsvSource({"-135.5, 0, -3", "-134.5, 3, 0"})
    void yawSnapsToTheNearestSide(float yaw, int x, int z) {
        stone();
        hold(Items.IRON_PICKAXE, "tunneler", 2);
        // -135 lies halfway between -180 and -90; -135.5 is nearer -180 and -134.5 is nearer -90,
        // which puts the expected core cell at 0 0 -3 or at 3 0 0.
        assertTrue(breakOrigin(yaw, 0).contains(new BlockPos(x, 0, z)));
    }

    /** The player stands 7 blocks from the drop; only magnet tools pull. */
    @ParameterizedTest
    @CsvSource({"iron_pickaxe, 1, false", "iron_pickaxe, 2, true", "stone, 2, false"})
    void magnetRadiusIsFiveAtLevelOneAndTenAtLevelTwo(String item, int enchantmentLevel, boolean pulled) {
        fill(Blocks.STONE, 0, 0, 0, 0, 0, 0);
        // The item is built from its id alone, so a held 'stone' with magnetic 2 must still leave
        // its drop where it fell.
        hold(new Item(ResourceLocation.withDefaultNamespace(item), 250), "magnetic", enchantmentLevel);
        breakOrigin(0, 0);
        // destroyBlock gives the only drop the default pickup delay, so a cleared delay means the
        // magnet reached it about 7 blocks away.
        assertEquals(pulled, !items().get(0).hasPickUpDelay());
    }

    @Test
    void aToolWithoutTheEnchantmentsMinesOneBlock() {
        stone();
        ItemStack tool = hold(Items.IRON_PICKAXE);
        assertEquals(Set.of(new BlockPos(0, 0, 0)), breakOrigin(0, 0));
        assertEquals(1, tool.getDamageValue());
    }
}

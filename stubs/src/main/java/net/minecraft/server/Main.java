// Stand-in for the game's server, the start: loads the mod into one world with one survival player
// and answers console commands read from standard input, one a line.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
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
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Main {
    private Main() {}

    private static final ServerLevel LEVEL = new ServerLevel(0L);
    private static final ServerPlayer PLAYER = new ServerPlayer(LEVEL);
    /** Every position a command set, so a break can tell which blocks went. */
    private static final Set<BlockPos> PLACED = new HashSet<>();

    /**
     * Unlike the game's server entry point, which starts a dedicated server, this only reads
     * console commands from standard input until it ends, printing each line and its result.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                System.out.println(run(line.trim().split("\\s+")));
            } catch (NumberFormatException e) {
                System.out.println("Bad number: " + e.getMessage());
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("Bad arguments: " + line);
            }
        }
    }

    private static String run(String[] args) {
        switch (args[0]) {
            case "fill", "setblock": {
                boolean fill = args[0].equals("fill");
                String id = args[fill ? 7 : 4];
                Block block = Blocks.byId(ResourceLocation.parse(id));
                if (block == null) return "Unknown block: " + id;
                // There is no block-count limit here, unlike the game's fill command.
                List<BlockPos> corners = List.of(pos(args, 1), pos(args, fill ? 4 : 1));
                BlockPos min = corner(corners, Math::min), max = corner(corners, Math::max);
                for (int x = min.x(); x <= max.x(); x++)
                    for (int y = min.y(); y <= max.y(); y++)
                        for (int z = min.z(); z <= max.z(); z++) {
                            BlockPos pos = new BlockPos(x, y, z);
                            LEVEL.setBlockAndUpdate(pos, block.defaultBlockState());
                            PLACED.add(pos);
                        }
                return "Placed " + id;
            }
            case "give": {
                Item item = Items.byId(ResourceLocation.parse(args[1]));
                if (item == null) return "Unknown item: " + args[1];
                // No target or count is taken and the held stack is replaced, where the game's
                // give needs a target and adds to the inventory.
                PLAYER.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
                return "Gave " + args[1];
            }
            case "enchant": {
                int level = Integer.parseInt(args[2]);
                Holder<Enchantment> enchantment = LEVEL.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                        .getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(args[1]))).orElse(null);
                if (enchantment == null) return "Unknown enchantment: " + args[1];
                int max = enchantment.value().maxLevel();
                if (level > max) return level + " is higher than the maximum level of " + max + " supported by " + args[1];
                if (PLAYER.getMainHandItem().isEmpty()) return "Nothing in hand";
                // Nothing checks that the item accepts the enchantment or suits those already on
                // it, both of which the game's enchant command checks.
                PLAYER.getMainHandItem().enchant(enchantment, level);
                return "Enchanted the held item with " + args[1] + " " + level;
            }
            case "gamemode":
                PLAYER.gameMode.changeGameModeForPlayer(GameType.valueOf(args[1].toUpperCase(Locale.ROOT)));
                return "Game mode: " + args[1];
            case "tp":
                PLAYER.teleportTo(LEVEL, Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]),
                        Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                return "Teleported";
            case "break":
                return destroy(pos(args, 1));
            default:
                return "Unknown command: " + args[0];
        }
    }

    /** Breaks the block as the player does, then ends the server tick. */
    private static String destroy(BlockPos pos) {
        List<BlockPos> before = PLACED.stream().filter(p -> !LEVEL.getBlockState(p).isAir()).toList();
        PLAYER.gameMode.destroyBlock(pos);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        List<BlockPos> gone = before.stream().filter(p -> LEVEL.getBlockState(p).isAir()).toList();
        ItemStack tool = PLAYER.getMainHandItem();
        List<ItemEntity> items = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(-3e7, -64, -3e7, 3e7, 320, 3e7));
        long pulled = items.stream().filter(item -> !item.hasPickUpDelay() && item.distanceToSqr(PLAYER) == 0).count();
        return "Removed " + gone.size() + " block(s)" + (gone.isEmpty() ? "" : " within " + corner(gone, Math::min) + " .. " + corner(gone, Math::max)) + "\nTool: "
                + (tool.isEmpty() ? "none" : "damage " + tool.getDamageValue() + "/" + tool.getMaxDamage())
                + "; items: " + items.size() + ", at the player with pickup delay 0: " + pulled;
    }

    private static BlockPos corner(List<BlockPos> cells, IntBinaryOperator pick) {
        return cells.stream().reduce((a, b) -> new BlockPos(pick.applyAsInt(a.x(), b.x()), pick.applyAsInt(a.y(), b.y()),
                pick.applyAsInt(a.z(), b.z()))).orElseThrow();
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }
}

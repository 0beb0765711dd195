// Stand-in for Minecraft's server-side player.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private ItemStack mainHand = ItemStack.EMPTY;
    private float yRot, xRot;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // The slot is ignored here; any stack goes to the main hand.
        mainHand = stack;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // The level argument is ignored, where the game moves the player to it.
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    /** No spawn protection or world border here. */
    public boolean mayInteract(Level level, BlockPos pos) {
        return true;
    }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType == GameType.ADVENTURE || gameType == GameType.SPECTATOR;
    }
}

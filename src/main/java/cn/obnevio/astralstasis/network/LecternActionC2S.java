/*
 * Handles a button press from the astral lectern screen: the client sends the lectern's position
 * and an action number, and the server checks the player before opening the chosen feature. The
 * checks run in order of distance, block type and profession flag, and only then does the action
 * pick stargazing, ender chest storage, a crafting grid or a merchant screen.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.registry.ModBlocks;
import cn.obnevio.astralstasis.server.MageGatheringMerchant;
import cn.obnevio.astralstasis.server.SkillManager;
import cn.obnevio.astralstasis.server.StargazeManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;

public record LecternActionC2S(BlockPos pos, int action) {
    public static void encode(LecternActionC2S message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        // The action goes out as one byte and comes back unsigned, so it always arrives as 0 to
        // 255; a sent value of 256 would arrive as 0.
        buffer.writeByte(message.action);
    }

    public static LecternActionC2S decode(FriendlyByteBuf buffer) {
        return new LecternActionC2S(buffer.readBlockPos(), buffer.readUnsignedByte());
    }

    public static void handle(LecternActionC2S message, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Squared distance to the block's centre, so 64 means 8 blocks; a player at (10, 64,
            // 18) and a lectern at (10, 64, 10) give 0.25 + 0.25 + 56.25 = 56.75, which passes.
            if (player == null || player.distanceToSqr(message.pos.getX() + 0.5D, message.pos.getY() + 0.5D, message.pos.getZ() + 0.5D) > 64.0D) {
                return;
            }
            // The position must still hold an astral lectern, so a position holding any other
            // block opens nothing.
            if (!player.level().getBlockState(message.pos).is(ModBlocks.ASTRAL_LECTERN.get())) {
                return;
            }
            // A player without the profession flag gets a narrated message and no action.
            if (!SkillManager.has(player, "astralstasis:profession")) {
                SkillManager.narrate(player, Component.translatable("message.astralstasis.unknown_power"));
                return;
            }
            if (message.action == 0) {
                StargazeManager.cast(player, message.pos);
            } else if (message.action == 1) {
                // Storage is a three-row chest menu over the player's own ender chest inventory.
                player.openMenu(new SimpleMenuProvider((windowId, inventory, owner) -> ChestMenu.threeRows(windowId, inventory, owner.getEnderChestInventory()), Component.translatable("screen.astralstasis.storage")));
            } else if (message.action == 2) {
                // The crafting menu is tied to the lectern's level and position, so it computes its
                // result and hands the grid back on close; it stays valid although the block is no
                // crafting table.
                player.openMenu(new SimpleMenuProvider((windowId, inventory, owner) -> new CraftingMenu(windowId, inventory, ContainerLevelAccess.create(owner.level(), message.pos)) {
                    @Override
                    public boolean stillValid(Player user) {
                        return true;
                    }
                }, Component.translatable("container.crafting")));
            } else if (message.action == 3) {
                new MageGatheringMerchant(player).openTradingScreen(player, Component.translatable("screen.astralstasis.mage_gathering"), 1);
            }
        });
        context.setPacketHandled(true);
    }
}

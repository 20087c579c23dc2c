/*
 * Carries an action number from client to server, where handle maps it to a demon action for the
 * sender. The number is a VarInt, and the dispatch runs as queued work.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.DemonManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record DemonSkillC2S(int action) {
    public static void encode(DemonSkillC2S packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.action);
    }

    public static DemonSkillC2S decode(FriendlyByteBuf buffer) {
        return new DemonSkillC2S(buffer.readVarInt());
    }

    public static void handle(DemonSkillC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender there is no player to act on, so the action is dropped.
            if (player == null) {
                return;
            }
            // 0 toggles form, 1 casts a fireball and 2 summons the prince; the empty default
            // ignores every other number.
            switch (packet.action) {
                case 0 -> DemonManager.toggleForm(player);
                case 1 -> DemonManager.castFireball(player);
                case 2 -> DemonManager.summonPrince(player);
                default -> {
                }
            }
        });
        context.setPacketHandled(true);
    }
}

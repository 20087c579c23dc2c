/*
 * Sends a mobility skill request from client to server: one flag and two float movement inputs,
 * which MobilitySkillManager.use then applies to the sender. The boolean is written first and the
 * forward and left floats follow in that order, which decode must match.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.MobilitySkillManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record MobilitySkillC2S(boolean astrologer, float forward, float left) {
    public static void encode(MobilitySkillC2S message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.astrologer);
        buffer.writeFloat(message.forward);
        buffer.writeFloat(message.left);
    }

    public static MobilitySkillC2S decode(FriendlyByteBuf buffer) {
        return new MobilitySkillC2S(buffer.readBoolean(), buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(MobilitySkillC2S message, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // The floats are passed on exactly as the client sent them.
                MobilitySkillManager.use(player, message.astrologer(), message.forward(), message.left());
            }
        });
        context.setPacketHandled(true);
    }
}

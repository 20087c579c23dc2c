/*
 * Carries one skill number from client to server, where the handler turns it into an angel action
 * for the sending player. The number travels as a VarInt, and handle queues the dispatch and then
 * marks the packet handled.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.AngelManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record AngelSkillC2S(int skill) {
    public static void encode(AngelSkillC2S packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.skill);
    }

    public static AngelSkillC2S decode(FriendlyByteBuf buffer) {
        return new AngelSkillC2S(buffer.readVarInt());
    }

    public static void handle(AngelSkillC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // 0 toggles form, 1 runs the contract and 3 toggles the hammer; any other number falls
            // through every branch and does nothing.
            if (packet.skill == 0) {
                AngelManager.toggleForm(player);
            } else if (packet.skill == 1) {
                AngelManager.contract(player);
            } else if (packet.skill == 3) {
                AngelManager.toggleHammer(player);
            }
        });
        context.setPacketHandled(true);
    }
}

/*
 * Sends a tarot card number from client to server as a VarInt, where handle passes it along with
 * the sending player to TarotManager.activate. The number is forwarded as sent, and a missing
 * sender ends the queued work without any action.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.TarotManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

public record TarotActionC2S(int card) {
    public static void encode(TarotActionC2S packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.card);
    }

    public static TarotActionC2S decode(FriendlyByteBuf buffer) {
        return new TarotActionC2S(buffer.readVarInt());
    }

    public static void handle(TarotActionC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            if (context.getSender() != null) {
                TarotManager.activate(context.getSender(), packet.card);
            }
        });
        context.setPacketHandled(true);
    }
}

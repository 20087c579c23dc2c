/*
 * An empty client-to-server request to begin a tarot draw, with no payload either way. handle
 * queues TarotManager.requestStart for the sending player, and that call decides whether the
 * client gets TarotStartS2C back.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.TarotManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Client request to start a tarot draw; the server answers with TarotStartS2C when allowed.
 */
public record TarotStartC2S() {
    public static void encode(TarotStartC2S packet, FriendlyByteBuf buffer) {
    }

    public static TarotStartC2S decode(FriendlyByteBuf buffer) {
        return new TarotStartC2S();
    }

    public static void handle(TarotStartC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // A packet without a sending player starts nothing.
            if (context.getSender() != null) {
                TarotManager.requestStart(context.getSender());
            }
        });
        context.setPacketHandled(true);
    }
}

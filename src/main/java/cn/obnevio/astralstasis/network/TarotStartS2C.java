/*
 * The empty server-to-client answer to TarotStartC2S. Its arrival is the whole message: handle
 * queues TarotClient.startSelection on the client's main thread.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.TarotClient;
import cn.obnevio.astralstasis.compat.DistExecutor;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Carries no data; the server allowed a draw, so the client starts cycling the cards.
 */
public record TarotStartS2C() {
    public static void encode(TarotStartS2C packet, FriendlyByteBuf buffer) {
    }

    public static TarotStartS2C decode(FriendlyByteBuf buffer) {
        return new TarotStartS2C();
    }

    public static void handle(TarotStartS2C packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The supplier returns the startSelection method reference as the runnable, and
        // DistExecutor runs it only on Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> TarotClient::startSelection));
        // The packet is marked handled at once, while the selection itself starts later on the
        // queued task.
        context.setPacketHandled(true);
    }
}

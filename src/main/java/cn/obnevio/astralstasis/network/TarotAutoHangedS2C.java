/*
 * An empty signal packet: nothing is written or read, and on arrival handle queues
 * TarotClient.showAutoHanged on the client. Decode still returns a new record, because handle
 * receives that instance.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.TarotClient;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

public record TarotAutoHangedS2C() {
    public static void encode(TarotAutoHangedS2C message, FriendlyByteBuf buffer) {
    }

    public static TarotAutoHangedS2C decode(FriendlyByteBuf buffer) {
        return new TarotAutoHangedS2C();
    }

    public static void handle(TarotAutoHangedS2C message, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(TarotClient::showAutoHanged);
        context.setPacketHandled(true);
    }
}

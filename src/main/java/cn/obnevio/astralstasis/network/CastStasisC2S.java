/*
 * An empty client-to-server packet. encode writes no bytes, decode returns a new record, and
 * handle passes the sending player to StasisManager.cast.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.StasisManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Client request to cast the starlit domain; carries no data.
 */
public record CastStasisC2S() {
    public static void encode(CastStasisC2S packet, FriendlyByteBuf buffer) {
    }

    public static CastStasisC2S decode(FriendlyByteBuf buffer) {
        return new CastStasisC2S();
    }

    public static void handle(CastStasisC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // A null sender means the message did not come from a player, so nothing is cast.
            if (context.getSender() != null) {
                StasisManager.cast(context.getSender());
            }
        });
        // This method's body is empty in the context.
        context.setPacketHandled(true);
    }
}

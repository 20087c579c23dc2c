package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.StargazeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Client request to stargaze away from a lectern. Registered, but no client code sends it; the
 * lectern goes through LecternActionC2S instead.
 */
public record StargazeC2S() {
    /**
     * Carries no payload, so encode writes nothing and decode reads nothing.
     */
    public static void encode(StargazeC2S packet, FriendlyByteBuf buffer) {
    }

    public static StargazeC2S decode(FriendlyByteBuf buffer) {
        return new StargazeC2S();
    }

    public static void handle(StargazeC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Work with no sending player is dropped without a reply.
            if (context.getSender() != null) {
                StargazeManager.cast(context.getSender());
            }
        });
        context.setPacketHandled(true);
    }
}

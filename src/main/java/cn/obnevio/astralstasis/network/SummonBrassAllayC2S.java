/*
 * An empty client-to-server request: encode writes nothing and decode builds a new record, so the
 * packet's type alone carries the request. handle queues a call to
 * MechanicManager.summonBrassAllay with the sending player on the server thread.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.MechanicManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Client request to summon the brass allay.
 */
public record SummonBrassAllayC2S() {
    public static void encode(SummonBrassAllayC2S packet, FriendlyByteBuf buffer) {
    }

    public static SummonBrassAllayC2S decode(FriendlyByteBuf buffer) {
        return new SummonBrassAllayC2S();
    }

    public static void handle(SummonBrassAllayC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // The summon is skipped when the context has no sending player.
            if (context.getSender() != null) {
                MechanicManager.summonBrassAllay(context.getSender());
            }
        });
        context.setPacketHandled(true);
    }
}

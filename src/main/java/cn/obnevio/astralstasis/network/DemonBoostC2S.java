package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.AngelManager;
import cn.obnevio.astralstasis.server.DemonManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client request for a flight boost while transformed; sent for both forms.
 */
public record DemonBoostC2S() {
    /**
     * The message has no payload, so nothing is written or read.
     */
    public static void encode(DemonBoostC2S packet, FriendlyByteBuf buffer) {
    }

    public static DemonBoostC2S decode(FriendlyByteBuf buffer) {
        return new DemonBoostC2S();
    }

    public static void handle(DemonBoostC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Only requests from a player are acted on.
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // Each manager returns at once unless its own form is active, so at most one boost
            // applies.
            DemonManager.boostFlight(player);
            AngelManager.boostFlight(player);
        });
        context.setPacketHandled(true);
    }
}

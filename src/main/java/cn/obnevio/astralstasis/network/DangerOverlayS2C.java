/*
 * Tells the client to switch a danger overlay on or off for a number of ticks, written as a
 * boolean followed by a VarInt. Decode reads them in the same order, and handle passes both values
 * unchanged to MechanicClientState.setDanger in queued work.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.MechanicClientState;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

public record DangerOverlayS2C(boolean active, int ticks) {
    public static void encode(DangerOverlayS2C packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.writeVarInt(packet.ticks);
    }

    public static DangerOverlayS2C decode(FriendlyByteBuf buffer) {
        return new DangerOverlayS2C(buffer.readBoolean(), buffer.readVarInt());
    }

    public static void handle(DangerOverlayS2C packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> MechanicClientState.setDanger(packet.active, packet.ticks));
        context.setPacketHandled(true);
    }
}

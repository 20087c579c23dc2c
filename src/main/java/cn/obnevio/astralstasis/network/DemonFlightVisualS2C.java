/*
 * Sends an entity id and a tick count to the client, both as VarInts, so DemonFlightVisualState
 * can update the flight visual for that id. Decode reads the id first to match the encode order,
 * and handle forwards both values unchanged from queued work.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.DemonFlightVisualState;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

public record DemonFlightVisualS2C(int entityId, int ticks) {
    public static void encode(DemonFlightVisualS2C packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.entityId);
        buffer.writeVarInt(packet.ticks);
    }

    public static DemonFlightVisualS2C decode(FriendlyByteBuf buffer) {
        return new DemonFlightVisualS2C(buffer.readVarInt(), buffer.readVarInt());
    }

    public static void handle(DemonFlightVisualS2C packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DemonFlightVisualState.update(packet.entityId, packet.ticks));
        context.setPacketHandled(true);
    }
}

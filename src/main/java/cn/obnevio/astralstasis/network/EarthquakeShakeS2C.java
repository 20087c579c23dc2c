/*
 * Carries an earthquake centre and a duration in ticks to the client, where handle starts the
 * camera shake through EarthquakeClientState.start. Sender and receiver pair encode and decode,
 * and handle defers the start to the main thread on the client side.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.EarthquakeClientState;
import cn.obnevio.astralstasis.compat.DistExecutor;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

/**
 * Starts the camera shake of an earthquake centred here, for the given number of ticks.
 */
public record EarthquakeShakeS2C(Vec3 center, int durationTicks) {
    public static void encode(EarthquakeShakeS2C packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.center.x);
        buffer.writeDouble(packet.center.y);
        buffer.writeDouble(packet.center.z);
        // The duration goes out as a VarInt, so short shakes cost less: 3 ticks take one byte and
        // 200 ticks take two.
        buffer.writeVarInt(packet.durationTicks);
    }

    public static EarthquakeShakeS2C decode(FriendlyByteBuf buffer) {
        // The three doubles come first, then the VarInt, matching encode.
        return new EarthquakeShakeS2C(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readVarInt());
    }

    public static void handle(EarthquakeShakeS2C packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is queued rather than run on the network thread, and only on the client does it
        // reach EarthquakeClientState.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> EarthquakeClientState.start(packet.center, packet.durationTicks)));
        context.setPacketHandled(true);
    }
}

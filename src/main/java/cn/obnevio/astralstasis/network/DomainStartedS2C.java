/*
 * Carries the centre, radius and end game time of a new domain from server to client, and on the
 * client hands them to ClientDomains.add. The sender calls encode and the receiver calls decode,
 * then handle, which queues the work on the main thread and marks the packet handled.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.ClientDomains;
import cn.obnevio.astralstasis.compat.DistExecutor;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

/**
 * Tells clients in the dimension that a domain opened at this centre until the given game time.
 */
public record DomainStartedS2C(Vec3 center, float radius, long endGameTime) {
    /**
     * Writes three doubles, a float and a long, 36 bytes in all; decode must read the same types
     * in this order.
     */
    public static void encode(DomainStartedS2C packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.center.x);
        buffer.writeDouble(packet.center.y);
        buffer.writeDouble(packet.center.z);
        buffer.writeFloat(packet.radius);
        buffer.writeLong(packet.endGameTime);
    }

    public static DomainStartedS2C decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the reads follow encode's order: x, y, z,
        // radius, end time.
        return new DomainStartedS2C(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readFloat(), buffer.readLong());
    }

    public static void handle(DomainStartedS2C packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The queued lambda runs the inner runnable only when DistExecutor is on Dist.CLIENT, so
        // ClientDomains is only touched on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientDomains.add(packet.center, packet.radius, packet.endGameTime)));
        context.setPacketHandled(true);
    }
}

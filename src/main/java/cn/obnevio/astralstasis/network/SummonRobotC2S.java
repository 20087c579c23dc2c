/*
 * An empty client-to-server request whose type alone asks for the robot: nothing is written or
 * read. handle queues MechanicManager.summonRobot for the sending player on the server thread.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.MechanicManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Client request to summon the clockwork robot.
 */
public record SummonRobotC2S() {
    public static void encode(SummonRobotC2S packet, FriendlyByteBuf buffer) {
    }

    public static SummonRobotC2S decode(FriendlyByteBuf buffer) {
        return new SummonRobotC2S();
    }

    public static void handle(SummonRobotC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Nothing is summoned when the context has no sending player.
            if (context.getSender() != null) {
                MechanicManager.summonRobot(context.getSender());
            }
        });
        context.setPacketHandled(true);
    }
}

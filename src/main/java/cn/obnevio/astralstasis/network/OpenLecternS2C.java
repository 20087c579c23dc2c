/*
 * Tells the client to open the astral lectern screen for a block position, writing only that
 * position. Handle queues AstralLecternScreen.open with the decoded position, and nothing else is
 * checked here.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.AstralLecternScreen;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record OpenLecternS2C(BlockPos pos) {
    public static void encode(OpenLecternS2C message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
    }

    public static OpenLecternS2C decode(FriendlyByteBuf buffer) {
        return new OpenLecternS2C(buffer.readBlockPos());
    }

    public static void handle(OpenLecternS2C message, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(() -> AstralLecternScreen.open(message.pos));
        context.setPacketHandled(true);
    }
}

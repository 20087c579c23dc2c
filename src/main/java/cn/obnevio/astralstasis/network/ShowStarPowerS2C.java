/*
 * Carries no data, so the packet's arrival is the whole signal: encode writes nothing and decode
 * builds a fresh empty record. Handle queues ClientSkillState.showStarPower on the client.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

public record ShowStarPowerS2C() {
    public static void encode(ShowStarPowerS2C message, FriendlyByteBuf buffer) {
    }

    public static ShowStarPowerS2C decode(FriendlyByteBuf buffer) {
        return new ShowStarPowerS2C();
    }

    public static void handle(ShowStarPowerS2C message, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(ClientSkillState::showStarPower);
        context.setPacketHandled(true);
    }
}

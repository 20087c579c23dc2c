/*
 * An empty server-to-client packet whose arrival starts the client's book animation; it carries no
 * data, since encode writes nothing and decode returns a fresh instance.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

// S2C: trigger the client-side book animation.

public record StargazeAnimationS2C() {

    public static void encode(StargazeAnimationS2C p, FriendlyByteBuf b) {}
    public static StargazeAnimationS2C decode(FriendlyByteBuf b) { return new StargazeAnimationS2C(); }

    public static void handle(StargazeAnimationS2C p, Supplier<NetworkEvent.Context> s) {
        var c = s.get();
        // The animation is queued as work for the context to run later rather than started
        // directly in the handler.
        c.enqueueWork(ClientSkillState::startBookAnimation);
        c.setPacketHandled(true);
    }
}

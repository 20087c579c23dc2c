/*
 * Round-trips mod messages through NetworkHandler.CHANNEL in both directions and checks that the
 * raw payload reader rejects a bad declared length.
 */
package cn.obnevio.astralstasis.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.obnevio.astralstasis.client.ClientDomains;
import cn.obnevio.astralstasis.compat.SimpleChannel;
import cn.obnevio.astralstasis.server.SkillManager;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class ChannelTest {
    @Test
    void messagesArriveDecodedAtTheOtherSide() {
        Host.boot();
        ServerPlayer player = Host.player();
        Vec3 center = new Vec3(1.25, 70.5, -3.75);
        // Sent to the player, a DomainStartedS2C shows up in ClientDomains one tick later with the
        // same center, radius and end time.
        NetworkHandler.CHANNEL.sendToPlayer(player, new DomainStartedS2C(center, 2.5F, 123456789L));
        Host.tick(1);
        assertTrue(ClientDomains.active(0).stream().anyMatch(d -> d.center().equals(center) && d.radius() == 2.5F && d.endGameTime() == 123456789L));
        // With the profession flag set and day time 18000, a stargaze request sets the ready time
        // to the current game time plus 9600.
        player.getPersistentData().putBoolean(SkillManager.PROFESSION, true);
        player.serverLevel().setDayTime(18000);
        NetworkHandler.CHANNEL.sendToServer(new StargazeC2S());
        assertEquals(player.serverLevel().getGameTime() + 9600, player.getPersistentData().getLong(SkillManager.STARGAZE_READY));
    }

    @Test
    void badPayloadLengthIsRefused() {
        Host.boot();
        // Each buffer holds a varint 1, then the declared length, then only 2 bytes. A length of 5
        // runs past the data and -1 is negative, and both must make read throw DecoderException.
        for (int size : new int[]{5, -1}) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), Host.player().registryAccess());
            buf.writeVarInt(1);
            buf.writeVarInt(size);
            buf.writeBytes(new byte[2]);
            assertThrows(DecoderException.class, () -> SimpleChannel.LegacyPayload.read(buf));
        }
    }
}

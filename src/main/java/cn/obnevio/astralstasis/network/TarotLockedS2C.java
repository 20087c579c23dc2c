/*
 * Tells a client which card a given player has locked, and stores it through
 * TarotClient.setLockedCard, running that call only on the client side.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.TarotClient;
import cn.obnevio.astralstasis.compat.DistExecutor;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/** Server reports a player's locked card to the client. */
public record TarotLockedS2C(UUID playerId, int card) {
	public static void encode(TarotLockedS2C msg, FriendlyByteBuf buf) {
		// The UUID is written before the card, and decode reads them back in that same order;
		// reordering either side breaks the packet.
		buf.writeUUID(msg.playerId);
		buf.writeVarInt(msg.card);
	}

	public static TarotLockedS2C decode(FriendlyByteBuf buf) {
		return new TarotLockedS2C(buf.readUUID(), buf.readVarInt());
	}

	public static void handle(TarotLockedS2C msg, Supplier<NetworkEvent.Context> ctx) {
		var c = ctx.get();
		c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
				() -> TarotClient.setLockedCard(msg.playerId, msg.card)));
		c.setPacketHandled(true);
	}
}

/*
 * Sends a chosen card index from client to server, where TarotManager.lock records it for the
 * sending player.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.TarotManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/** Client commits a card choice. Server locks it in for the player. */
public record TarotLockC2S(int card) {
	public static void encode(TarotLockC2S msg, FriendlyByteBuf buf) {
		buf.writeVarInt(msg.card);
	}

	public static TarotLockC2S decode(FriendlyByteBuf buf) {
		return new TarotLockC2S(buf.readVarInt());
	}

	public static void handle(TarotLockC2S msg, Supplier<NetworkEvent.Context> ctx) {
		var c = ctx.get();
		c.enqueueWork(() -> {
			// A null sender leaves no player to lock the card for, so the packet is dropped
			// without effect.
			if (c.getSender() != null) {
				TarotManager.lock(c.getSender(), msg.card);
			}
		});
		c.setPacketHandled(true);
	}
}

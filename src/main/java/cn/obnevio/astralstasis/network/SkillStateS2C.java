/*
 * Carries a full snapshot of a player's skill state from server to client, where handle queues
 * ClientSkillState.update with the decoded record. The wire layout is fixed: 20 booleans, then 2
 * longs, then 10 VarInts, each group in the record's field order.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.compat.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

public record SkillStateS2C(boolean profession, boolean tarot, boolean domain, boolean ascender, boolean mechanic, boolean turret, boolean robot, boolean mechanicAscender, boolean demon, boolean demonFireball, boolean boredVictory, boolean demonPrince, boolean angel, boolean angelContract, boolean angelHammer, boolean angelAscender, boolean angelForm, boolean angelHammerActive, boolean demonForm, boolean omniscient, long tarotTicks, long domainTicks, int starPower, int maxStarPower, int demonPower, int maxDemonPower, int angelPower, int maxAngelPower, int demonFlightTicks, int demonFlightCooldownTicks, int demonPrinceCooldownTicks, int angelContractTargetId) {
    /**
     * Encode and decode must list the fields in exactly the same order, because nothing on the
     * wire names a field; adding one means changing the record header, both methods and each call
     * of the constructor.
     */
    public static void encode(SkillStateS2C packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.profession);
        buffer.writeBoolean(packet.tarot);
        buffer.writeBoolean(packet.domain);
        buffer.writeBoolean(packet.ascender);
        buffer.writeBoolean(packet.mechanic);
        buffer.writeBoolean(packet.turret);
        buffer.writeBoolean(packet.robot);
        buffer.writeBoolean(packet.mechanicAscender);
        buffer.writeBoolean(packet.demon);
        buffer.writeBoolean(packet.demonFireball);
        buffer.writeBoolean(packet.boredVictory);
        buffer.writeBoolean(packet.demonPrince);
        buffer.writeBoolean(packet.angel);
        buffer.writeBoolean(packet.angelContract);
        buffer.writeBoolean(packet.angelHammer);
        buffer.writeBoolean(packet.angelAscender);
        buffer.writeBoolean(packet.angelForm);
        buffer.writeBoolean(packet.angelHammerActive);
        buffer.writeBoolean(packet.demonForm);
        buffer.writeBoolean(packet.omniscient);
        // The two tick counts are written as full eight-byte longs.
        buffer.writeLong(packet.tarotTicks);
        buffer.writeLong(packet.domainTicks);
        // The remaining ints use VarInt, which takes one byte for 0 to 127 but five bytes for any
        // negative number.
        buffer.writeVarInt(packet.starPower);
        buffer.writeVarInt(packet.maxStarPower);
        buffer.writeVarInt(packet.demonPower);
        buffer.writeVarInt(packet.maxDemonPower);
        buffer.writeVarInt(packet.angelPower);
        buffer.writeVarInt(packet.maxAngelPower);
        buffer.writeVarInt(packet.demonFlightTicks);
        buffer.writeVarInt(packet.demonFlightCooldownTicks);
        buffer.writeVarInt(packet.demonPrinceCooldownTicks);
        // Shifted up by one so that -1 travels as 0 in a single byte; decode subtracts the one
        // again, so 42 goes out as 43 and comes back as 42.
        buffer.writeVarInt(packet.angelContractTargetId + 1);
    }

    public static SkillStateS2C decode(FriendlyByteBuf buffer) {
        // Java evaluates these arguments left to right, which is what lets one expression read the
        // fields in buffer order.
        return new SkillStateS2C(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
                buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
                buffer.readLong(), buffer.readLong(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt() - 1);
    }

    public static void handle(SkillStateS2C packet, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        context.enqueueWork(() -> ClientSkillState.update(packet));
        context.setPacketHandled(true);
    }
}

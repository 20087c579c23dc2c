/*
 * Lets a player pick one of four professions, numbered 0 to 3, and writes that profession's
 * starting flags into the player's persistent data on the server. The handler drops out-of-range
 * numbers and, unless the player is omniscient, drops players who already hold any profession.
 * After the flags are written, it pushes the new state back to the client through SkillStateSync.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkEvent;
import cn.obnevio.astralstasis.server.AngelManager;
import cn.obnevio.astralstasis.server.DemonManager;
import cn.obnevio.astralstasis.server.MechanicManager;
import cn.obnevio.astralstasis.server.SkillManager;
import cn.obnevio.astralstasis.server.SkillStateSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record ChooseProfessionC2S(int profession) {
    public static void encode(ChooseProfessionC2S packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.profession);
    }

    public static ChooseProfessionC2S decode(FriendlyByteBuf buffer) {
        return new ChooseProfessionC2S(buffer.readVarInt());
    }

    public static void handle(ChooseProfessionC2S packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Only 0 through 3 pass; 4 or -1 is dropped before any data is touched, which is what
            // lets the final else branch stand for 3 alone.
            if (player == null || packet.profession < 0 || packet.profession > 3) {
                return;
            }
            // An omniscient player skips the next check and may choose again, and the new flags
            // are added beside those already set, since no branch clears anything.
            boolean omniscient = SkillManager.has(player, "astralstasis:omniscient");
            if (!omniscient && (SkillManager.has(player, "astralstasis:profession")
                    || MechanicManager.has(player, "astralstasis:mechanic_profession")
                    || DemonManager.has(player, "astralstasis:demon_profession")
                    || AngelManager.has(player, "astralstasis:angel_profession"))) {
                return;
            }
            if (packet.profession == 0) {
                // Each branch sets its profession flag together with one starting skill flag, or
                // two for the demon and angel branches.
                player.getPersistentData().putBoolean("astralstasis:profession", true);
                player.getPersistentData().putBoolean("astralstasis:tarot", true);
            } else if (packet.profession == 1) {
                player.getPersistentData().putBoolean("astralstasis:mechanic_profession", true);
                player.getPersistentData().putBoolean("astralstasis:mechanic_turret", true);
            } else if (packet.profession == 2) {
                player.getPersistentData().putBoolean("astralstasis:demon_profession", true);
                player.getPersistentData().putBoolean("astralstasis:demon_form", true);
                player.getPersistentData().putBoolean("astralstasis:demon_fireball", true);
            } else {
                player.getPersistentData().putBoolean("astralstasis:angel_profession", true);
                player.getPersistentData().putBoolean("astralstasis:angel_form", true);
                player.getPersistentData().putBoolean("astralstasis:angel_contract", true);
                // Only the angel branch writes a number, seeding angel_power at 12.
                player.getPersistentData().putInt("astralstasis:angel_power", 12);
            }
            // Runs after the flags are written so the synced state already includes the chosen
            // profession.
            SkillStateSync.send(player);
        });
        context.setPacketHandled(true);
    }
}

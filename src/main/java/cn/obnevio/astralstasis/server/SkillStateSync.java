/*
 * Sends one player a full snapshot of their skill state: flags from every profession manager,
 * cooldowns, current and max power values and the angel contract target, all packed into one
 * SkillStateS2C. sendForSkillUse sends the same snapshot and then a ShowStarPowerS2C packet. Both
 * methods read the state fresh on each call and send it to that player only.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.network.ShowStarPowerS2C;
import cn.obnevio.astralstasis.network.SkillStateS2C;

import net.minecraft.server.level.ServerPlayer;

public final class SkillStateSync {
    private SkillStateSync() {
    }

    public static void send(ServerPlayer player) {
        // The arguments are positional. Their order must match the SkillStateS2C constructor
        // exactly, so a new field has to go into both in the same place. MAX_POWER is sent as a
        // constant, while the angel max is read per player.
        NetworkHandler.CHANNEL.sendToPlayer(player, new SkillStateS2C(
                SkillManager.has(player, SkillManager.PROFESSION),
                SkillManager.has(player, SkillManager.TAROT),
                SkillManager.has(player, SkillManager.DOMAIN),
                SkillManager.has(player, SkillManager.ASCENDER),
                MechanicManager.has(player, "astralstasis:mechanic_profession"),
                MechanicManager.has(player, "astralstasis:mechanic_turret"),
                MechanicManager.has(player, "astralstasis:mechanic_robot"),
                MechanicManager.has(player, "astralstasis:mechanic_ascender"),
                DemonManager.has(player, "astralstasis:demon_profession"),
                DemonManager.has(player, "astralstasis:demon_fireball"),
                DemonManager.has(player, "astralstasis:demon_bored_victory"),
                DemonManager.has(player, "astralstasis:demon_prince"),
                AngelManager.has(player, "astralstasis:angel_profession"),
                AngelManager.has(player, "astralstasis:angel_contract"),
                AngelManager.has(player, "astralstasis:angel_hammer"),
                AngelManager.has(player, "astralstasis:angel_ascender"),
                AngelManager.has(player, "astralstasis:angel_form_active"),
                AngelManager.has(player, "astralstasis:angel_hammer_active"),
                DemonManager.has(player, "astralstasis:demon_form_active"),
                SkillManager.has(player, SkillManager.OMNISCIENT),
                TarotManager.cooldownRemaining(player),
                StasisManager.cooldownRemaining(player),
                StarPowerManager.get(player),
                StarPowerManager.max(player),
                DemonManager.power(player),
                DemonManager.MAX_POWER,
                AngelManager.power(player),
                AngelManager.max(player),
                DemonManager.flightTicks(player),
                DemonManager.flightCooldownTicks(player),
                DemonManager.princeCooldownTicks(player),
                AngelManager.contractTargetId(player)
        ));
    }

    /**
     * The state packet is sent before the display packet.
     */
    public static void sendForSkillUse(ServerPlayer player) {
        send(player);
        NetworkHandler.CHANNEL.sendToPlayer(player, new ShowStarPowerS2C());
    }
}

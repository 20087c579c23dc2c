/*
 * Keeps the mod's boolean skill flags and two game-time timestamps in the player's persistent NBT
 * under namespaced keys. has reads a flag, and a missing key reads as false. unlock sets a flag
 * once, then tells the player and syncs the client. copyPersistent carries a fixed set of keys
 * onto a cloned player and then hands off to the other managers' copy methods.
 */
package cn.obnevio.astralstasis.server;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SkillManager {
    /**
     * Most keys are booleans, but STARGAZE_READY and ASCENDER_GUARD_READY hold long game-time
     * values.
     */
    public static final String PROFESSION = "astralstasis:profession";
    public static final String TAROT = "astralstasis:tarot";
    public static final String DOMAIN = "astralstasis:domain";
    public static final String WARDEN_KILLED = "astralstasis:warden_killed";
    public static final String STARGAZE_READY = "astralstasis:stargaze_ready";
    public static final String ASCENDER = "astralstasis:ascender";
    public static final String ASCENDER_GUARD_READY = "astralstasis:ascender_guard_ready";
    public static final String OMNISCIENT = "astralstasis:omniscient";
    public static final String GUIDE_GIVEN = "astralstasis:guide_given";

    private SkillManager() {
    }

    public static boolean has(ServerPlayer player, String key) {
        return player.getPersistentData().getBoolean(key);
    }

    public static void unlock(ServerPlayer player, String key, String messageKey, ChatFormatting color) {
        // A repeated unlock returns early, so the player gets no second message and no extra sync.
        if (has(player, key)) {
            return;
        }
        player.getPersistentData().putBoolean(key, true);
        narrate(player, Component.translatable(messageKey).withStyle(color));
        SkillStateSync.send(player);
    }

    public static void narrate(ServerPlayer player, Component message) {
        // Passing false puts the message in chat instead of the action bar.
        player.displayClientMessage(message, false);
    }

    public static void copyPersistent(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        // Only flags that are true on the old player are written. Keys not in this list are not
        // copied here.
        for (String key : new String[]{
                PROFESSION, TAROT, DOMAIN, WARDEN_KILLED, ASCENDER, OMNISCIENT, GUIDE_GIVEN,
                "astralstasis:wither_gear_unlocked"
        }) {
            if (has(oldPlayer, key)) {
                newPlayer.getPersistentData().putBoolean(key, true);
            }
        }
        // The timestamps are copied only when present. A missing key already reads as 0, which
        // means ready.
        if (oldPlayer.getPersistentData().contains(STARGAZE_READY)) {
            newPlayer.getPersistentData().putLong(STARGAZE_READY, oldPlayer.getPersistentData().getLong(STARGAZE_READY));
        }
        if (oldPlayer.getPersistentData().contains(ASCENDER_GUARD_READY)) {
            newPlayer.getPersistentData().putLong(ASCENDER_GUARD_READY, oldPlayer.getPersistentData().getLong(ASCENDER_GUARD_READY));
        }
        StarPowerManager.copy(oldPlayer, newPlayer);
        MechanicManager.copy(oldPlayer, newPlayer);
        MobilitySkillManager.copy(oldPlayer, newPlayer);
        DemonManager.copy(oldPlayer, newPlayer);
        AngelManager.copy(oldPlayer, newPlayer);
    }
}

/*
 * Tracks star power as an integer in the player's persistent data and sets it to the maximum the
 * first time it is read. consume spends power, refill and resetAfterDeath set it back to the
 * maximum, and copy carries the stored value onto a cloned player. Because both limits are 20, max
 * returns 20 whether or not the ascender flag is set.
 */
package cn.obnevio.astralstasis.server;

import net.minecraft.server.level.ServerPlayer;

public final class StarPowerManager {
    public static final String POWER = "astralstasis:star_power_half";
    public static final String INITIALIZED = "astralstasis:star_power_initialized";
    public static final int NORMAL_MAX = 20;
    public static final int ASCENDED_MAX = 20;

    private StarPowerManager() {
    }

    public static int max(ServerPlayer player) {
        return SkillManager.has(player, SkillManager.ASCENDER) ? ASCENDED_MAX : NORMAL_MAX;
    }

    public static int get(ServerPlayer player) {
        if (!player.getPersistentData().getBoolean(INITIALIZED)) {
            player.getPersistentData().putBoolean(INITIALIZED, true);
            player.getPersistentData().putInt(POWER, max(player));
        }
        // The stored value is clamped to between 0 and max. For example, a stored 25 reads as 20
        // and a stored -3 reads as 0.
        return Math.min(max(player), Math.max(0, player.getPersistentData().getInt(POWER)));
    }

    public static boolean consume(ServerPlayer player, int amount) {
        // Creative players always succeed and spend nothing.
        if (player.getAbilities().instabuild) {
            return true;
        }
        // get sets up a fresh player first, so a new player can spend from 20. For example, 20
        // minus 5 leaves 15. When current is less than amount, nothing changes.
        int current = get(player);
        if (current < amount) {
            return false;
        }
        player.getPersistentData().putInt(POWER, current - amount);
        return true;
    }

    public static void refill(ServerPlayer player) {
        player.getPersistentData().putBoolean(INITIALIZED, true);
        player.getPersistentData().putInt(POWER, max(player));
        // Unlike resetAfterDeath, refill also pushes the state and the display packet. The clone
        // handler sends its own sync after the reset.
        SkillStateSync.sendForSkillUse(player);
    }

    public static void resetAfterDeath(ServerPlayer player) {
        player.getPersistentData().putBoolean(INITIALIZED, true);
        player.getPersistentData().putInt(POWER, max(player));
    }

    public static void copy(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        // If the old player was never set up, nothing is copied and the new player is set up on
        // its first get.
        if (oldPlayer.getPersistentData().getBoolean(INITIALIZED)) {
            newPlayer.getPersistentData().putBoolean(INITIALIZED, true);
            newPlayer.getPersistentData().putInt(POWER, oldPlayer.getPersistentData().getInt(POWER));
        }
    }
}

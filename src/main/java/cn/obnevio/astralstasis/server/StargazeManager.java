/*
 * Casts a night-only stargaze that applies a 9600-tick effect picked by the current moon phase. It
 * uses the same span as a cooldown, stored as a ready-at game time. The checks run in order: the
 * profession flag, then night, then the cooldown. Only after all three pass does it store the next
 * ready time, apply the effect, tell the player, spawn particles at the lectern or the player, and
 * sync the client.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.registry.ModParticles;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class StargazeManager {
    /**
     * 20 ticks times 60 times 8 gives 9600 ticks, or 8 minutes. This is both the effect length and
     * the cooldown.
     */
    public static final int EFFECT_TICKS = 20 * 60 * 8;

    private StargazeManager() {
    }

    public static void cast(ServerPlayer player) {
        // With no lectern, the particles centre on the player's block.
        cast(player, null);
    }

    public static void cast(ServerPlayer player, BlockPos lecternPos) {
        if (!SkillManager.has(player, SkillManager.PROFESSION)) {
            SkillManager.narrate(player, Component.translatable("message.astralstasis.unknown_power")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        long now = player.serverLevel().getGameTime();
        if (!player.serverLevel().isNight()) {
            SkillManager.narrate(player, Component.translatable("message.astralstasis.stargaze.night_only")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // A cast during the cooldown returns with no message. A missing key reads as 0, so the
        // first cast is allowed.
        if (now < player.getPersistentData().getLong(SkillManager.STARGAZE_READY)) {
            return;
        }
        player.getPersistentData().putLong(SkillManager.STARGAZE_READY, now + EFFECT_TICKS);

        int phase = player.serverLevel().getMoonPhase();
        // Phases 2 and 3 give Bad Luck instead of a blessing, but the cooldown is still spent.
        if (phase == 2 || phase == 3) {
            player.addEffect(new MobEffectInstance(MobEffects.UNLUCK, EFFECT_TICKS, 0, false, true, true));
            SkillManager.narrate(player, Component.translatable("message.astralstasis.stargaze.rejected")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        } else {
            var effect = switch (phase) {
                case 0 -> MobEffects.LUCK;
                case 1 -> MobEffects.DIG_SPEED;
                case 4 -> MobEffects.REGENERATION;
                case 5 -> MobEffects.JUMP;
                case 6 -> MobEffects.MOVEMENT_SPEED;
                case 7 -> MobEffects.FIRE_RESISTANCE;
                // getMoonPhase returns 0 to 7, so the default covers only values outside the
                // listed cases.
                default -> MobEffects.LUCK;
            };
            // Amplifier 0 is level I. The effect is not ambient and shows both particles and an
            // icon.
            player.addEffect(new MobEffectInstance(effect, EFFECT_TICKS, 0, false, true, true));
            SkillManager.narrate(player, Component.translatable("message.astralstasis.stargaze.blessing")
                    .withStyle(ChatFormatting.AQUA));
        }
        // A cast by the player places the burst 2.4 blocks above their block. A lectern cast
        // places it 2.15 blocks above the lectern.
        spawnStarfieldFirework(player.serverLevel(), lecternPos == null ? player.blockPosition() : lecternPos, lecternPos == null);
        SkillStateSync.sendForSkillUse(player);
    }

    private static void spawnStarfieldFirework(ServerLevel level, BlockPos lecternPos, boolean playerCast) {
        double x = lecternPos.getX() + 0.5D;
        double y = lecternPos.getY() + (playerCast ? 2.4D : 2.15D);
        double z = lecternPos.getZ() + 0.5D;

        // Ten small puffs are stacked from y minus 1.1 up to y minus 0.11, in steps of 0.11,
        // forming a column under the burst.
        for (int i = 0; i < 10; i++) {
            level.sendParticles(ModParticles.STARGAZE_FIREWORK.get(), x, y - 1.1D + i * 0.11D, z, 2, 0.025D, 0.025D, 0.025D, 0.012D);
        }

        // Two bursts share one centre: 82 particles at speed 0.22 and 46 faster ones at 0.34.
        level.sendParticles(ModParticles.STARGAZE_FIREWORK.get(), x, y, z, 82, 0.06D, 0.06D, 0.06D, 0.22D);
        level.sendParticles(ModParticles.STARGAZE_FIREWORK.get(), x, y, z, 46, 0.035D, 0.035D, 0.035D, 0.34D);
    }

    public static long cooldownRemaining(ServerPlayer player) {
        // The result is clamped at zero. For example, a ready time of 10000 at time 9000 gives
        // 1000, and at time 11000 gives 0.
        return Math.max(0L, player.getPersistentData().getLong(SkillManager.STARGAZE_READY) - player.serverLevel().getGameTime());
    }

    public static void resetAfterDeath(ServerPlayer player) {
        // Dying clears the cooldown, so the player can stargaze again right after respawning.
        player.getPersistentData().putLong(SkillManager.STARGAZE_READY, 0L);
    }
}

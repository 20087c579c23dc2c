/*
 * Runs the server side of a three-card power. The client is first told to open card choice, then
 * locks a card, then must activate that same card before the lock lapses. FOOL and DEATH launch a
 * wave from the caster's eyes that resolves against the first living target it crosses over the
 * next few ticks. HANGED_MAN opens a short window in which lethal damage or death leaves the
 * player alive, and a player with the ascender skill gets the same window automatically on a
 * lethal hit, at most once per 9600 ticks. All state sits in static UUID-keyed maps and a list of
 * waves in flight, which the post-tick handler advances and expires, and logout or resetAfterDeath
 * clears it.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.network.TarotAutoHangedS2C;
import cn.obnevio.astralstasis.network.TarotLockedS2C;
import cn.obnevio.astralstasis.network.TarotStartS2C;
import cn.obnevio.astralstasis.registry.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class TarotManager {
    /**
     * Card ids as the client sends them; lock and activate ignore anything outside
     * FOOL..HANGED_MAN, and -1 is sent to clients to clear a shown lock.
     */
    public static final int FOOL = 0;
    public static final int DEATH = 1;
    public static final int HANGED_MAN = 2;

    /**
     * Tick counts at 20 per second: effects and the normal cooldown last 160 ticks, a lock 60, and
     * the ascender guard recharges in 9600.
     */
    private static final int EFFECT_TICKS = 20 * 8;
    private static final int COOLDOWN_TICKS = 20 * 8;
    private static final int LOCK_TICKS = 20 * 3;
    private static final int ASCENDER_GUARD_COOLDOWN_TICKS = 20 * 60 * 8;
    /**
     * A wave moves SONIC_STEP blocks per sub-step, two sub-steps a tick, up to SONIC_RANGE, so it
     * covers 6 blocks in 6 ticks as 12 segments; SONIC_HIT_RADIUS widens both the search box and
     * every candidate hitbox.
     */
    private static final double SONIC_RANGE = 6.0D;
    private static final double SONIC_STEP = 0.5D;
    private static final double SONIC_HIT_RADIUS = 0.7D;
    /**
     * Scoreboard team that calmed mobs join; it is created on first use and reused afterwards.
     */
    private static final String FOOL_TEAM = "astralstasis_fool";

    /**
     * Game time at which each player may cast again; a missing entry reads as 0, meaning ready.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Calmed mob UUID to its end time plus the team name and glowing effect to put back when the
     * calm ends.
     */
    private static final Map<UUID, NeutralState> NEUTRAL = new HashMap<>();
    /**
     * Per player, the game time until which lethal damage is survived.
     */
    private static final Map<UUID, Long> LAST_STAND = new HashMap<>();
    private static final Map<UUID, LockedCard> LOCKED = new HashMap<>();
    /**
     * Waves in flight, advanced only from the server tick handler.
     */
    private static final List<SonicWave> SONIC_WAVES = new ArrayList<>();

    private TarotManager() {}

    /**
     * Only asks the client to start choosing and records nothing, so lock and activate check the
     * skill and the cooldown again themselves.
     */
    public static void requestStart(ServerPlayer player) {
        if (!SkillManager.has(player, "astralstasis:tarot")) {
            SkillManager.narrate(player, Component.translatable("message.astralstasis.unknown_power")
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
            return;
        }
        long now = player.serverLevel().getGameTime();
        if (now < COOLDOWNS.getOrDefault(player.getUUID(), 0L)) {
            return;
        }
        NetworkHandler.CHANNEL.sendToPlayer(player, new TarotStartS2C());
    }

    /**
     * Any call past the skill check consumes the player's lock, even with the wrong card or after
     * the window, so a mismatch means locking again. Example: locked at tick 1000, so the lock
     * ends at 1060; activating the same card at 1059 proceeds, at 1060 it returns.
     */
    public static void activate(ServerPlayer player, int card) {
        if (card < FOOL || card > HANGED_MAN || !SkillManager.has(player, "astralstasis:tarot")) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        LockedCard locked = LOCKED.remove(player.getUUID());
        if (locked == null || locked.card != card || now >= locked.endGameTime) {
            return;
        }
        // Clears the shown card on the caster's and tracking clients as soon as the lock is
        // accepted, before the cooldown and star power checks can still refuse.
        syncLockedCard(player, -1);
        long readyAt = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        if (now < readyAt) {
            return;
        }
        // Creative players skip the star power check; a refusal resyncs skill state so the client
        // sees the unchanged values.
        if (!player.getAbilities().instabuild && StarPowerManager.get(player) < 1) {
            SkillStateSync.send(player);
            return;
        }

        // The full 160-tick cooldown starts at launch; a wave that misses later lowers it to cast
        // time plus 80.
        if (card == FOOL || card == DEATH) {
            // Star power is only consumed once the wave actually hits something.
            startSonicWave(player, card, now);
            COOLDOWNS.put(player.getUUID(), now + COOLDOWN_TICKS);
            SkillStateSync.send(player);
            return;
        }

        boolean cast = card == HANGED_MAN && castHangedMan(player, now);
        if (!cast) {
            COOLDOWNS.put(player.getUUID(), now + 80L);
            SkillStateSync.send(player);
            return;
        }

        // Unlike the wave cards, Hanged Man pays its star power immediately.
        StarPowerManager.consume(player, 1);
        COOLDOWNS.put(player.getUUID(), now + COOLDOWN_TICKS);
        SkillStateSync.sendForSkillUse(player);
    }

    /**
     * Refused during cooldown; a new lock replaces an earlier one and restarts the 60-tick window.
     */
    public static void lock(ServerPlayer player, int card) {
        if (card < FOOL || card > HANGED_MAN || !SkillManager.has(player, "astralstasis:tarot")) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        if (now < COOLDOWNS.getOrDefault(player.getUUID(), 0L)) {
            return;
        }
        LOCKED.put(player.getUUID(), new LockedCard(card, now + LOCK_TICKS));
        syncLockedCard(player, card);
    }

    private static void syncLockedCard(ServerPlayer player, int card) {
        NetworkHandler.CHANNEL.sendToPlayersTrackingEntityAndSelf(player, new TarotLockedS2C(player.getUUID(), card));
    }

    /**
     * If the mob is already calm its saved team and glow are restored first, so the new snapshot
     * holds its real state and not the fool team. The glowing effect is copied so the snapshot
     * does not follow the live effect.
     */
    private static boolean castFool(ServerPlayer player, Mob mob, long now) {
        NeutralState previous = NEUTRAL.remove(mob.getUUID());
        if (previous != null) {
            restoreFoolVisuals(mob, previous);
        }

        String previousTeam = mob.getTeam() == null ? null : mob.getTeam().getName();
        MobEffectInstance previousGlowing = mob.getEffect(MobEffects.GLOWING);
        if (previousGlowing != null) {
            previousGlowing = new MobEffectInstance(previousGlowing);
        }

        applyFoolVisuals(mob);
        // Target and navigation are cleared here and again each tick by the tick handler until the
        // calm ends.
        mob.setTarget(null);
        mob.getNavigation().stop();
        NEUTRAL.put(mob.getUUID(), new NeutralState(player.getUUID(), now + EFFECT_TICKS, previousTeam, previousGlowing));

        SkillManager.narrate(player, Component.translatable("message.astralstasis.tarot_fool")
                .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
        player.level().playSound(null, player.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.65F, 1.15F);
        return true;
    }

    /**
     * Below 30% health the target takes a Float.MAX_VALUE hit credited to the caster; otherwise
     * health is set straight down by 10% of its maximum, never below 1. Example: max 20 at health
     * 10 gives ratio 0.5 and health 8; at health 5 the ratio is 0.25 and the lethal hit is dealt.
     */
    private static boolean castDeath(ServerPlayer player, LivingEntity target) {
        float ratio = target.getHealth() / target.getMaxHealth();
        if (ratio < 0.30F) {
            target.hurt(player.damageSources().playerAttack(player), Float.MAX_VALUE);
        } else {
            target.setHealth(Math.max(1.0F, target.getHealth() - target.getMaxHealth() * 0.10F));
        }
        spawnBlood(target);
        // Knockback with the vector toward the caster pushes the target away from the caster.
        target.knockback(0.5D, player.getX() - target.getX(), player.getZ() - target.getZ());
        player.level().playSound(null, target.blockPosition(), SoundEvents.WITHER_SHOOT,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.45F, 1.35F);
        SkillManager.narrate(player, Component.translatable("message.astralstasis.tarot_death")
                .withStyle(net.minecraft.ChatFormatting.RED));
        return true;
    }

    /**
     * Opens the 160-tick window that isProtected reads; it always reports success.
     */
    private static boolean castHangedMan(ServerPlayer player, long now) {
        LAST_STAND.put(player.getUUID(), now + EFFECT_TICKS);
        SkillManager.narrate(player, Component.translatable("message.astralstasis.tarot_hanged_man")
                .withStyle(net.minecraft.ChatFormatting.GREEN));
        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.55F, 1.35F);
        return true;
    }

    /**
     * Tells the caster in chat, not on the action bar, that the wave reached full range without a
     * hit.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.displayClientMessage(Component.translatable("message.astralstasis.tarot_no_target")
                .withStyle(net.minecraft.ChatFormatting.GRAY), false);
        return false;
    }

    /**
     * Direction and origin are fixed at cast time, so turning afterwards does not steer the wave;
     * the origin sits 0.45 blocks ahead of the eyes.
     */
    private static void startSonicWave(ServerPlayer player, int card, long castGameTime) {
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 origin = player.getEyePosition().add(direction.scale(0.45D));
        SONIC_WAVES.add(new SonicWave(player.getUUID(), card, castGameTime, player.level().dimension(), origin, direction));
        player.level().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, net.minecraft.sounds.SoundSource.PLAYERS, 1.5F, 1.0F);
    }

    /**
     * A wave is dropped without charge and with its full cooldown kept when its dimension is gone
     * or its caster has logged out, changed dimension or died. Otherwise each tick runs two
     * sub-steps, each testing the segment from the previous point to the new one.
     */
    private static void tickSonicWaves(MinecraftServer server) {
        Iterator<SonicWave> iterator = SONIC_WAVES.iterator();
        while (iterator.hasNext()) {
            SonicWave wave = iterator.next();
            ServerLevel level = server.getLevel(wave.dimension);
            if (level == null) {
                iterator.remove();
                continue;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(wave.playerId);
            if (player == null || player.level() != level || !player.isAlive()) {
                iterator.remove();
                continue;
            }

            for (int i = 0; i < 2; i++) {
                Vec3 previous = wave.origin.add(wave.direction.scale(wave.distance));
                wave.distance += SONIC_STEP;
                // With 0.5-block steps the distance lands exactly on 6.0, and that last segment is
                // still tested; only a further step breaks out.
                if (wave.distance > SONIC_RANGE) {
                    break;
                }
                Vec3 point = wave.origin.add(wave.direction.scale(wave.distance));
                level.sendParticles(ModParticles.TAROT_SONIC.get(), point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                LivingEntity target = firstWaveTarget(level, player, wave.card, previous, point);
                if (target == null) {
                    continue;
                }
                // FOOL calms a mob but only gives a player nausea for 160 ticks; star power is
                // charged for any hit.
                if (wave.card == FOOL && target instanceof Mob mob) {
                    castFool(player, mob, level.getGameTime());
                } else if (wave.card == FOOL && target instanceof Player targetPlayer) {
                    targetPlayer.addEffect(new MobEffectInstance(MobEffects.CONFUSION, EFFECT_TICKS, 0, false, true, true));
                } else if (wave.card == DEATH) {
                    castDeath(player, target);
                }
                StarPowerManager.consume(player, 1);
                SkillStateSync.sendForSkillUse(player);
                // The wave leaves the list before it is flagged, so the miss branch below skips
                // it.
                iterator.remove();
                wave.resolved = true;
                break;
            }
            // Example: no hit by the sixth tick leaves distance at 6.0, so the cooldown becomes
            // cast time plus 80, half the 160 set at launch.
            if (!wave.resolved && wave.distance >= SONIC_RANGE) {
                noTarget(player);
                COOLDOWNS.put(player.getUUID(), wave.castGameTime + 80L);
                SkillStateSync.send(player);
                iterator.remove();
            }
        }
    }

    /**
     * Candidates come from the segment's box widened by 0.7; each widened hitbox is tested against
     * the segment, and the hit nearest the segment start wins.
     */
    private static LivingEntity firstWaveTarget(ServerLevel level, ServerPlayer player, int card, Vec3 start, Vec3 end) {
        AABB search = new AABB(start, end).inflate(SONIC_HIT_RADIUS);
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // DEATH accepts any living entity, FOOL only mobs and players, and the caster is never a
        // candidate.
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, search, entity ->
                entity != player && entity.isAlive() && (card == DEATH || entity instanceof Mob || (card == FOOL && entity instanceof Player)))) {
            AABB hitbox = candidate.getBoundingBox().inflate(SONIC_HIT_RADIUS);
            // A target that walked into the wave since the last step already holds the segment's
            // start, which clip does not report, so it counts as hit there.
            Optional<Vec3> hit = hitbox.contains(start) ? Optional.of(start) : hitbox.clip(start, end);
            if (hit.isEmpty()) {
                continue;
            }
            // Squared distance is enough for comparison; a target already containing the start
            // scores 0 and so wins.
            double distance = start.distanceToSqr(hit.get());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * The team colour gives the glow outline its purple tint; the glowing effect hides its
     * particles and icon.
     */
    private static void applyFoolVisuals(Mob mob) {
        Scoreboard scoreboard = mob.level().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(FOOL_TEAM);
        if (team == null) {
            team = scoreboard.addPlayerTeam(FOOL_TEAM);
        }
        team.setColor(net.minecraft.ChatFormatting.LIGHT_PURPLE);
        scoreboard.addPlayerToTeam(mob.getScoreboardName(), team);
        mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, EFFECT_TICKS, 0, false, false, false));
    }

    /**
     * Leaves whatever team the mob is in now, rejoins the saved team only if it still exists, then
     * replaces any glowing with a copy of the saved one.
     */
    private static void restoreFoolVisuals(Mob mob, NeutralState state) {
        Scoreboard scoreboard = mob.level().getScoreboard();
        if (mob.getTeam() instanceof PlayerTeam current) {
            scoreboard.removePlayerFromTeam(mob.getScoreboardName(), current);
        }
        if (state.previousTeam != null) {
            PlayerTeam previous = scoreboard.getPlayerTeam(state.previousTeam);
            if (previous != null) {
                scoreboard.addPlayerToTeam(mob.getScoreboardName(), previous);
            }
        }
        mob.removeEffect(MobEffects.GLOWING);
        if (state.previousGlowing != null) {
            mob.addEffect(new MobEffectInstance(state.previousGlowing));
        }
    }

    /**
     * Sprays 34 redstone-block particles around mid-body, spread in proportion to the target's
     * hitbox.
     */
    private static void spawnBlood(LivingEntity target) {
        if (target.level() instanceof ServerLevel level) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    target.getX(), target.getY() + target.getBbHeight() * 0.55D, target.getZ(),
                    34,
                    target.getBbWidth() * 0.35D, target.getBbHeight() * 0.32D, target.getBbWidth() * 0.35D,
                    0.12D);
        }
    }

    /**
     * Waves advance first, then calm, protection and lock timers expire. A calm entry whose entity
     * is in no level is kept untouched until it is found again; entries for entities that are no
     * longer mobs are dropped.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        tickSonicWaves(server);

        Iterator<Map.Entry<UUID, NeutralState>> iterator = NEUTRAL.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, NeutralState> entry = iterator.next();
            Entity entity = findEntity(server, entry.getKey());
            if (entity == null) {
                continue;
            }
            if (entity instanceof Mob mob) {
                // The end time is compared with the mob's own level time, not the caster's.
                if (mob.level().getGameTime() >= entry.getValue().endGameTime) {
                    restoreFoolVisuals(mob, entry.getValue());
                    iterator.remove();
                } else {
                    mob.setTarget(null);
                    mob.getNavigation().stop();
                }
            } else {
                iterator.remove();
            }
        }

        // Protection ends once the player is offline or the window has passed.
        LAST_STAND.entrySet().removeIf(entry -> {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            return player == null || player.serverLevel().getGameTime() >= entry.getValue();
        });
        // Expired locks tell clients to clear the card; an offline player's lock is simply
        // dropped.
        Iterator<Map.Entry<UUID, LockedCard>> lockedIterator = LOCKED.entrySet().iterator();
        while (lockedIterator.hasNext()) {
            Map.Entry<UUID, LockedCard> entry = lockedIterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                lockedIterator.remove();
            } else if (player.serverLevel().getGameTime() >= entry.getValue().endGameTime) {
                syncLockedCard(player, -1);
                lockedIterator.remove();
            }
        }
    }

    /**
     * A hit from any player, not only the caster, ends the calm and turns the mob on the attacker.
     */
    @SubscribeEvent
    public static void onAttacked(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Mob mob && NEUTRAL.containsKey(mob.getUUID())
                && event.getSource().getEntity() instanceof Player player) {
            NeutralState state = NEUTRAL.remove(mob.getUUID());
            restoreFoolVisuals(mob, state);
            mob.setTarget(player);
        }
    }

    /**
     * Acts only when the incoming damage is at least current health. Example: health 6 and damage
     * 10 become damage 5, leaving 1; at health 0.5 the damage becomes 0 and health stays 0.5.
     */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getNewDamage() < player.getHealth()) {
            return;
        }
        if (!isProtected(player)) {
            tryAscenderGuard(player);
        }
        if (isProtected(player)) {
            event.setNewDamage(Math.max(0.0F, player.getHealth() - 1.0F));
            applyDeathDefiedDarkness(player);
        }
    }

    /**
     * Catches deaths that still reach this event; because the guard's window makes the second
     * check pass, the guard fires at most once per lethal hit.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!isProtected(player)) {
            tryAscenderGuard(player);
        }
        if (!isProtected(player)) {
            return;
        }
        event.setCanceled(true);
        player.setHealth(1.0F);
        applyDeathDefiedDarkness(player);
    }

    private static void applyDeathDefiedDarkness(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false, true));
    }

    /**
     * Protected only while the stored end time is strictly later than the current game time.
     */
    private static boolean isProtected(ServerPlayer player) {
        return LAST_STAND.getOrDefault(player.getUUID(), 0L) > player.serverLevel().getGameTime();
    }

    /**
     * The ready time lives in player persistent data; an absent key reads 0, so the first use is
     * allowed. Besides the 160-tick protection it sets the card cooldown to the same length, so no
     * card can be cast during the window.
     */
    private static boolean tryAscenderGuard(ServerPlayer player) {
        if (!SkillManager.has(player, "astralstasis:ascender")) {
            return false;
        }
        long now = player.serverLevel().getGameTime();
        if (now < player.getPersistentData().getLong("astralstasis:ascender_guard_ready")) {
            return false;
        }
        player.getPersistentData().putLong("astralstasis:ascender_guard_ready", now + ASCENDER_GUARD_COOLDOWN_TICKS);
        LAST_STAND.put(player.getUUID(), now + EFFECT_TICKS);
        COOLDOWNS.put(player.getUUID(), now + EFFECT_TICKS);
        SkillManager.narrate(player, Component.translatable("message.astralstasis.tarot_auto_hanged")
                .withStyle(net.minecraft.ChatFormatting.GREEN));
        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.15F);
        NetworkHandler.CHANNEL.sendToPlayer(player, new TarotAutoHangedS2C());
        SkillStateSync.sendForSkillUse(player);
        return true;
    }

    /**
     * Clamped at 0 so callers never see a negative remainder.
     */
    public static long cooldownRemaining(ServerPlayer player) {
        return Math.max(0L, COOLDOWNS.getOrDefault(player.getUUID(), 0L) - player.serverLevel().getGameTime());
    }

    /**
     * Unlike logout this also recharges the ascender guard and clears the shown card; mobs this
     * player calmed stay calm until their own timers end.
     */
    public static void resetAfterDeath(ServerPlayer player) {
        UUID id = player.getUUID();
        COOLDOWNS.remove(id);
        LAST_STAND.remove(id);
        LOCKED.remove(id);
        SONIC_WAVES.removeIf(wave -> wave.playerId.equals(id));
        player.getPersistentData().putLong("astralstasis:ascender_guard_ready", 0L);
        syncLockedCard(player, -1);
    }

    /**
     * Returns the first match across levels, or null when no level holds the entity.
     */
    private static Entity findEntity(MinecraftServer server, UUID id) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The ascender ready time stays in persistent data, so its recharge continues across logins;
     * calm entries are left to their timers.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        COOLDOWNS.remove(id);
        LAST_STAND.remove(id);
        LOCKED.remove(id);
        SONIC_WAVES.removeIf(wave -> wave.playerId.equals(id));
    }

    /**
     * NeutralState holds the values restoreFoolVisuals puts back; LockedCard the chosen card and
     * the tick at which the lock lapses.
     */
    private record NeutralState(UUID caster, long endGameTime, String previousTeam, MobEffectInstance previousGlowing) {}
    private record LockedCard(int card, long endGameTime) {}

    /**
     * Distance is measured from origin along direction and only grows; resolved is set once the
     * wave has hit and been removed.
     */
    private static final class SonicWave {
        private final UUID playerId;
        private final int card;
        private final long castGameTime;
        private final ResourceKey<Level> dimension;
        private final Vec3 origin;
        private final Vec3 direction;
        private double distance;
        private boolean resolved;

        private SonicWave(UUID playerId, int card, long castGameTime, ResourceKey<Level> dimension, Vec3 origin, Vec3 direction) {
            this.playerId = playerId;
            this.card = card;
            this.castGameTime = castGameTime;
            this.dimension = dimension;
            this.origin = origin;
            this.direction = direction;
        }
    }
}

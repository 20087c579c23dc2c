/*
 * Runs short-lived spherical stasis domains that players cast. A cast checks the skill, the
 * cooldown and star power, then stores a Domain under the owner and tells clients in that
 * dimension. Each server tick ends expired domains, starting their cooldowns, and buffs players
 * inside the live ones. It also pins non-player living entities and projectiles inside them to a
 * FrozenState captured on first entry, and restores entities no longer held. The held flags are
 * also written to entity data, so an entity saved mid-hold is repaired on load. All handlers share
 * the static maps below.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.config.AstralConfig;
import cn.obnevio.astralstasis.network.DomainStartedS2C;
import cn.obnevio.astralstasis.network.NetworkHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class StasisManager {
    /**
     * Distance checks compare squared distance against radius squared, so a point is inside when
     * it is within 4 blocks (16 squared) of the centre.
     */
    public static final float RADIUS = 4.0F;
    /**
     * Keyed by owner UUID, so a player has at most one domain; cast refuses while one exists.
     */
    private static final Map<UUID, Domain> DOMAINS = new HashMap<>();
    /**
     * Keyed by entity UUID and filled with computeIfAbsent, so an entity's pre-freeze state is
     * captured once and later freezes cannot overwrite it with frozen values.
     */
    private static final Map<UUID, FrozenState> FROZEN = new HashMap<>();
    /**
     * Game time at which each player may cast again; a missing entry counts as 0, meaning ready.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Rebuilt every tick; any FROZEN entry whose UUID is missing here is restored and removed at
     * the end of the tick.
     */
    private static final Set<UUID> FROZEN_THIS_TICK = new HashSet<>();
    /**
     * Stops a player standing in overlapping domains from being buffed more than once per tick;
     * the first domain iterated decides which buff applies.
     */
    private static final Set<UUID> BUFFED_THIS_TICK = new HashSet<>();
    private static final String HELD_FLAGS = "astralstasis:stasis_held_flags";

    private StasisManager() { }

    /**
     * Checks run from cheapest to costliest, and star power is spent only after the skill,
     * cooldown and existing-domain checks pass.
     */
    public static void cast(ServerPlayer player) {
        if (!SkillManager.has(player, "astralstasis:domain")) {
            SkillManager.narrate(player, Component.translatable("message.astralstasis.unknown_power").withStyle(ChatFormatting.GRAY));
            return;
        }
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        long readyAt = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        if (now < readyAt || DOMAINS.containsKey(player.getUUID())) {
            return;
        }
        // On failure nothing is created, but the client is resynced so it shows the actual power
        // and cooldown.
        if (!StarPowerManager.consume(player, 2)) {
            SkillStateSync.send(player);
            return;
        }
        // Raised 0.1 above the feet.
        Vec3 center = player.position().add(0.0, 0.1, 0.0);
        Domain domain = new Domain(player.getUUID(), level.dimension().location().toString(), center, RADIUS, now + AstralConfig.durationTicks());
        DOMAINS.put(player.getUUID(), domain);
        SkillStateSync.sendForSkillUse(player);
        NetworkHandler.CHANNEL.sendToPlayersInDimension(level, new DomainStartedS2C(center, RADIUS, domain.endGameTime));
        SkillManager.narrate(player, Component.translatable("message.astralstasis.cast").withStyle(ChatFormatting.AQUA));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, Domain>> domainIterator = DOMAINS.entrySet().iterator();
        while (domainIterator.hasNext()) {
            Map.Entry<UUID, Domain> entry = domainIterator.next();
            Domain domain = entry.getValue();
            ServerLevel level = findLevel(server, domain.dimension);
            // A domain whose dimension can no longer be found is ended at its stored end time.
            // Otherwise it ends at the current time. Example: end 1000, checked at 1000, cooldown
            // 200 gives a next cast at 1200.
            if (level == null || level.getGameTime() >= domain.endGameTime) {
                long endTime = level == null ? domain.endGameTime : level.getGameTime();
                COOLDOWNS.put(entry.getKey(), endTime + AstralConfig.cooldownTicks());
                ServerPlayer owner = server.getPlayerList().getPlayer(entry.getKey());
                if (owner != null) SkillStateSync.send(owner);
                domainIterator.remove();
            }
        }

        // Both sets are cleared only after expiry, so this tick's freeze and buff passes see only
        // live domains.
        FROZEN_THIS_TICK.clear();
        BUFFED_THIS_TICK.clear();
        for (Domain domain : DOMAINS.values()) {
            ServerLevel level = findLevel(server, domain.dimension);
            if (level == null) continue;
            // A cube with side twice the radius is queried first; the squared-distance checks
            // below trim it to a sphere.
            AABB bounds = new AABB(domain.center, domain.center).inflate(domain.radius);
            for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, bounds)) {
                // Set.add returns false for a player already buffed this tick, which skips the
                // repeat grant.
                if (player.position().distanceToSqr(domain.center) <= domain.radius * domain.radius && BUFFED_THIS_TICK.add(player.getUUID())) {
                    grantDomainBuffs(player, domain.owner.equals(player.getUUID()));
                }
            }
            // Players are excluded here because they are buffed, not frozen.
            for (Entity entity : level.getEntities((Entity) null, bounds, candidate -> (candidate instanceof LivingEntity && !(candidate instanceof Player)) || candidate instanceof Projectile)) {
                if (entity.position().distanceToSqr(domain.center) > domain.radius * domain.radius) continue;
                FROZEN_THIS_TICK.add(entity.getUUID());
                FrozenState state = FROZEN.computeIfAbsent(entity.getUUID(), ignored -> FrozenState.capture(entity));
                freeze(entity, state);
            }
        }

        // Entities no longer inside any domain get their captured state back
        Iterator<Map.Entry<UUID, FrozenState>> iterator = FROZEN.entrySet().iterator();
        // Runs after every domain has marked its entities, so an entity that moved from one domain
        // into another is not restored in between.
        while (iterator.hasNext()) {
            Map.Entry<UUID, FrozenState> entry = iterator.next();
            if (FROZEN_THIS_TICK.contains(entry.getKey())) continue;
            Entity entity = findEntity(server, entry.getKey());
            // If the entity is gone or unloaded, its state is dropped without restoring; an
            // unloaded one gets its flags back from its own data when it loads again.
            if (entity != null) entry.getValue().restore(entity);
            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onEntityLoad(EntityJoinLevelEvent event) {
        // An entity saved while held, because the server stopped or its chunk unloaded, still
        // carries the flags captured on entry; they are put back once nothing holds it.
        Entity entity = event.getEntity();
        // Skipped while the entity is still in FROZEN, so a reload during a hold does not undo the
        // flags the hold relies on.
        if (!entity.getPersistentData().contains(HELD_FLAGS) || FROZEN.containsKey(entity.getUUID())) return;
        CompoundTag flags = entity.getPersistentData().getCompound(HELD_FLAGS);
        entity.setNoGravity(flags.getBoolean("NoGravity"));
        if (entity instanceof Mob mob) mob.setNoAi(flags.getBoolean("NoAI"));
        entity.getPersistentData().remove(HELD_FLAGS);
    }

    /**
     * Highest priority puts this listener ahead of lower-priority ones on the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // Only server-side, non-player living entities; projectiles are held solely by the
        // server-tick pass.
        if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide || entity instanceof Player || !(entity.level() instanceof ServerLevel level)) return;
        if (!isInsideActiveDomain(level, entity.position())) return;
        FrozenState state = FROZEN.computeIfAbsent(entity.getUUID(), ignored -> FrozenState.capture(entity));
        freeze(entity, state);
        // These timers keep counting down while the entity's own tick is skipped.
        if (entity.invulnerableTime > 0) entity.invulnerableTime--;
        if (entity.hurtTime > 0) entity.hurtTime--;
        // Skip the entity's own tick while it is held in the domain
        event.setCanceled(true);
    }

    /**
     * 20-tick effects re-granted every tick last about one second after a player leaves. Amplifier
     * 2 is Slowness III. The flags give ambient, no particles and a visible icon.
     */
    private static void grantDomainBuffs(ServerPlayer player, boolean owner) {
        if (owner) {
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 20, 0, true, false, true));
        } else {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 2, true, false, true));
        }
    }

    /**
     * Called every tick while an entity is held. It snaps the entity back to the captured position
     * and rotation and zeroes its motion. hasImpulse marks the velocity change as needing to reach
     * clients.
     */
    private static void freeze(Entity entity, FrozenState state) {
        entity.setPos(state.position.x, state.position.y, state.position.z);
        entity.setXRot(state.xRot);
        entity.setYRot(state.yRot);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.hasImpulse = true;
        entity.fallDistance = 0.0F;
        if (entity instanceof Projectile) entity.setNoGravity(true);
        if (entity instanceof Mob mob) {
            // Slimes are the one Mob subtype left with AI on.
            if (!(mob instanceof Slime)) mob.setNoAi(true);
            mob.getNavigation().stop();
            mob.yBodyRot = state.yBodyRot;
            mob.yHeadRot = state.yHeadRot;
        }
    }

    /**
     * Linear scan matching the stored dimension string; returns null when no loaded level has that
     * id.
     */
    private static ServerLevel findLevel(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) if (level.dimension().location().toString().equals(dimension)) return level;
        return null;
    }

    /**
     * Searches every level; null means the entity has been removed or is not loaded.
     */
    private static Entity findEntity(MinecraftServer server, UUID id) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity != null) return entity;
        }
        return null;
    }

    /**
     * Dropping the domain means its entities are not marked on the next tick and are restored
     * then. The cooldown is cleared too, so a rejoining player can cast at once.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        DOMAINS.remove(id);
        COOLDOWNS.remove(id);
    }

    /**
     * Example: ready at 1200 and level time 1150 gives 50; any time past 1200 gives 0.
     */
    public static long cooldownRemaining(ServerPlayer player) { return Math.max(0L, COOLDOWNS.getOrDefault(player.getUUID(), 0L) - player.serverLevel().getGameTime()); }
    public static void resetAfterDeath(ServerPlayer player) { DOMAINS.remove(player.getUUID()); COOLDOWNS.remove(player.getUUID()); }

    /**
     * Unlike the tick loop, this also checks the end time itself, so a domain already past its end
     * but not yet removed is treated as inactive.
     */
    public static boolean isInsideActiveDomain(ServerLevel level, Vec3 position) {
        String dimension = level.dimension().location().toString();
        for (Domain domain : DOMAINS.values()) {
            if (domain.dimension.equals(dimension) && level.getGameTime() < domain.endGameTime && position.distanceToSqr(domain.center) <= domain.radius * domain.radius) return true;
        }
        return false;
    }

    private record Domain(UUID owner, String dimension, Vec3 center, float radius, long endGameTime) { }

    /**
     * Position and rotations drive freeze. Motion and the two flags are what restore puts back;
     * position is not restored.
     */
    private record FrozenState(Vec3 position, Vec3 motion, float xRot, float yRot, float yBodyRot, float yHeadRot, boolean noGravity, boolean noAi) {
        /**
         * Entities that are not living use their Y rotation for both body and head.
         */
        static FrozenState capture(Entity entity) {
            float bodyRot = entity instanceof LivingEntity bodyLiving ? bodyLiving.yBodyRot : entity.getYRot();
            float headRot = entity instanceof LivingEntity headLiving ? headLiving.yHeadRot : entity.getYRot();
            FrozenState state = new FrozenState(entity.position(), entity.getDeltaMovement(), entity.getXRot(), entity.getYRot(), bodyRot, headRot, entity.isNoGravity(), entity instanceof Mob mob && mob.isNoAi());
            // The two flags are also kept in the entity's own data, which is saved with it.
            CompoundTag flags = new CompoundTag();
            flags.putBoolean("NoGravity", state.noGravity);
            flags.putBoolean("NoAI", state.noAi);
            entity.getPersistentData().put(HELD_FLAGS, flags);
            return state;
        }
        /**
         * Clears the saved flags so a later load does not apply them again through onEntityLoad.
         */
        void restore(Entity entity) {
            entity.setDeltaMovement(motion);
            entity.setNoGravity(noGravity);
            if (entity instanceof Mob mob) mob.setNoAi(noAi);
            entity.getPersistentData().remove(HELD_FLAGS);
        }
    }
}

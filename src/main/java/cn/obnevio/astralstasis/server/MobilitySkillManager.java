/*
 * Implements a three-charge dash shared by two professions. An astrologer teleports 3 blocks to
 * the first collision-free height, and a mechanic gets a velocity impulse that the tick handler
 * limits to 2.5 blocks along the dash direction. Charges and the last recharge time sit in
 * persistent data under separate keys for each profession, and one charge returns per 60 game
 * ticks. Mechanic dashes in flight live in a map keyed by player UUID: use writes an entry, each
 * server tick advances or removes it, and logout clears it. copy carries the charge state between
 * player objects.
 */
package cn.obnevio.astralstasis.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class MobilitySkillManager {
    private static final int MAX_CHARGES = 3;
    private static final long RECHARGE_TICKS = 60;
    private static final double MECHANIC_STEP_DISTANCE = 2.5D;
    private static final double MECHANIC_STEP_SPEED = 1.2096D;
    private static final String ASTRAL_CHARGES = "astralstasis:astral_step_charges";
    private static final String ASTRAL_RECHARGE = "astralstasis:astral_step_recharge";
    private static final String MECHANIC_CHARGES = "astralstasis:mechanic_step_charges";
    private static final String MECHANIC_RECHARGE = "astralstasis:mechanic_step_recharge";
    /**
     * Held only in memory, so a dash in flight is lost if the server stops.
     */
    private static final Map<UUID, MechanicStep> ACTIVE_MECHANIC_STEPS = new HashMap<>();

    private MobilitySkillManager() {
    }

    public static void use(ServerPlayer player, boolean astrologer, float forwardInput, float leftInput) {
        if (astrologer ? !SkillManager.has(player, "astralstasis:profession")
                : !MechanicManager.has(player, MechanicManager.PROFESSION)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        String chargesKey = astrologer ? ASTRAL_CHARGES : MECHANIC_CHARGES;
        String rechargeKey = astrologer ? ASTRAL_RECHARGE : MECHANIC_RECHARGE;
        // Charges are recomputed lazily here rather than on every tick.
        int charges = availableCharges(player, chargesKey, rechargeKey, now);
        if (charges <= 0) return;

        Vec3 direction = movementDirection(player, forwardInput, leftInput);
        if (astrologer) {
            Vec3 destination = findSafeDestination(player, direction.scale(3.0D));
            if (destination == null) return;
            emitTeleport(level, player.position());
            player.teleportTo(destination.x, destination.y, destination.z);
            // Clearing velocity and fall distance stops momentum or earlier falling from carrying
            // through the teleport.
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0.0F;
            emitTeleport(level, destination);
        } else {
            // The 0.3 upward lift makes the player leave the ground, and hurtMarked makes the
            // server send the new velocity to the client.
            player.setDeltaMovement(direction.x * MECHANIC_STEP_SPEED, 0.3D, direction.z * MECHANIC_STEP_SPEED);
            player.fallDistance = 0.0F;
            player.hurtMarked = true;
            // Any earlier dash for this player is replaced, and its origin is set to the current
            // position.
            ACTIVE_MECHANIC_STEPS.put(player.getUUID(), new MechanicStep(player.position(), direction, 0));
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.08D, player.getZ(),
                    7, 0.22D, 0.04D, 0.22D, 0.015D);
        }
        player.getPersistentData().putInt(chargesKey, charges - 1);
        // Each use restarts the recharge timer. With 2 charges, last=100 and now=150, the next
        // charge arrives at tick 210, not 160.
        player.getPersistentData().putLong(rechargeKey, now);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide || !(event.getEntity() instanceof ServerPlayer player)) return;
        MechanicStep step = ACTIVE_MECHANIC_STEPS.get(player.getUUID());
        if (step == null) return;
        // Vertical motion is dropped, and the dot product with the unit direction gives the signed
        // distance covered along the dash.
        Vec3 displacement = player.position().subtract(step.origin()).multiply(1.0D, 0.0D, 1.0D);
        double traveled = displacement.dot(step.direction());
        if (traveled >= MECHANIC_STEP_DISTANCE) {
            Vec3 movement = player.getDeltaMovement();
            // At 2.5 blocks the horizontal speed is cut to a quarter so the player does not slide
            // far past the target.
            player.setDeltaMovement(movement.x * 0.25D, movement.y, movement.z * 0.25D);
            player.hurtMarked = true;
            ACTIVE_MECHANIC_STEPS.remove(player.getUUID());
            return;
        }
        // Ground contact counts only after the first tick, because the player may still be
        // grounded on the tick of launch. Eight ticks is a hard cap.
        if (player.horizontalCollision || (player.onGround() && step.ticks() > 0) || step.ticks() >= 8) {
            ACTIVE_MECHANIC_STEPS.remove(player.getUUID());
            return;
        }
        double remaining = MECHANIC_STEP_DISTANCE - traveled;
        Vec3 movement = player.getDeltaMovement();
        double forwardSpeed = movement.x * step.direction().x + movement.z * step.direction().z;
        // Velocity is capped so the next move lands at the 2.5-block mark. With 2.0 traveled and
        // forward speed 0.9, it is set to 0.5 along the direction, and any sideways part is
        // dropped.
        if (forwardSpeed > remaining) {
            player.setDeltaMovement(step.direction().x * remaining, movement.y, step.direction().z * remaining);
            player.hurtMarked = true;
        }
        // The record is immutable, so the advanced copy must be put back.
        ACTIVE_MECHANIC_STEPS.put(player.getUUID(), step.nextTick());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_MECHANIC_STEPS.remove(event.getEntity().getUUID());
    }

    private static int availableCharges(ServerPlayer player, String chargesKey, String rechargeKey, long now) {
        // The first use initializes full charges.
        if (!player.getPersistentData().contains(chargesKey)) {
            player.getPersistentData().putInt(chargesKey, MAX_CHARGES);
            player.getPersistentData().putLong(rechargeKey, now);
            return MAX_CHARGES;
        }
        // Clamping keeps a stored value outside 0..3 from granting extra or negative charges.
        int charges = Mth.clamp(player.getPersistentData().getInt(chargesKey), 0, MAX_CHARGES);
        long last = player.getPersistentData().getLong(rechargeKey);
        if (charges < MAX_CHARGES && now - last >= RECHARGE_TICKS) {
            // Whole elapsed periods are restored, and the leftover ticks are kept. With charges=1,
            // last=1000 and now=1130, two periods restore 2 charges and last becomes 1120.
            int restored = (int) Math.min(MAX_CHARGES - charges, (now - last) / RECHARGE_TICKS);
            charges += restored;
            last += restored * RECHARGE_TICKS;
            player.getPersistentData().putInt(chargesKey, charges);
            player.getPersistentData().putLong(rechargeKey, last);
        }
        return charges;
    }

    private static Vec3 movementDirection(ServerPlayer player, float forwardInput, float leftInput) {
        Vec3 forward = player.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
        // Looking straight up or down leaves almost no horizontal look vector, so the yaw is used
        // instead.
        if (forward.lengthSqr() < 1.0E-5D) {
            float yaw = player.getYRot() * Mth.DEG_TO_RAD;
            forward = new Vec3(-Mth.sin(yaw), 0.0D, Mth.cos(yaw));
        } else {
            forward = forward.normalize();
        }
        // This is forward rotated a quarter turn. Facing +Z gives right = (-1, 0, 0), so a
        // positive leftInput pushes toward +X.
        Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
        float forwardAmount = Mth.clamp(forwardInput, -1.0F, 1.0F);
        float leftAmount = Mth.clamp(leftInput, -1.0F, 1.0F);
        Vec3 result = forward.scale(forwardAmount).add(right.scale(-leftAmount));
        // With no input, or inputs that cancel, the dash goes straight forward.
        return result.lengthSqr() < 1.0E-5D ? forward : result.normalize();
    }

    private static Vec3 findSafeDestination(ServerPlayer player, Vec3 offset) {
        Vec3 origin = player.position();
        // The same height is tried first, then half a block up and down, then a full block, and
        // the first clear box wins.
        for (double yOffset : new double[]{0.0D, 0.5D, -0.5D, 1.0D, -1.0D}) {
            Vec3 candidate = origin.add(offset.x, yOffset, offset.z);
            AABB box = player.getBoundingBox().move(candidate.subtract(origin));
            if (player.level().noCollision(player, box)) return candidate;
        }
        return null;
    }

    private static void emitTeleport(ServerLevel level, Vec3 position) {
        level.playSound(null, position.x, position.y, position.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
        level.sendParticles(ParticleTypes.PORTAL, position.x, position.y + 0.9D, position.z,
                32, 0.35D, 0.7D, 0.35D, 0.15D);
    }

    public static void copy(ServerPlayer from, ServerPlayer to) {
        for (String key : new String[]{ASTRAL_CHARGES, ASTRAL_RECHARGE, MECHANIC_CHARGES, MECHANIC_RECHARGE}) {
            // The tag is copied so the two players do not share one instance, and keys absent in
            // from are left untouched in to.
            if (from.getPersistentData().contains(key)) to.getPersistentData().put(key, from.getPersistentData().get(key).copy());
        }
    }

    private record MechanicStep(Vec3 origin, Vec3 direction, int ticks) {
        private MechanicStep nextTick() {
            return new MechanicStep(origin, direction, ticks + 1);
        }
    }
}

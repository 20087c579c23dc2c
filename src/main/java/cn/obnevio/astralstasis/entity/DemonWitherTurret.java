/*
 * A fixed, invulnerable turret bound to an owner entity runs a server-side lifetime of 750 ticks.
 * It rises out of the ground over the first 30 ticks, then holds at its anchor and shoots
 * NonGriefingWitherSkull projectiles at a chosen target. It sinks over its last 30 ticks, then
 * removes itself and starts the owner's prince cooldown through DemonManager. The spawner must
 * call setOwnerId and setAnchor: a turret with no owner is discarded on its first server tick, and
 * the anchor otherwise stays at the world origin. A light block placed above the anchor is tracked
 * in lightPos and placedLight, saved with the rest of the state, and cleared on any removal except
 * chunk unload.
 */
package cn.obnevio.astralstasis.entity;

import cn.obnevio.astralstasis.server.DemonManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DemonWitherTurret extends Monster {
    /**
     * Resolved in the server level every tick; when it is null or finds no loaded entity, the
     * turret discards itself.
     */
    private UUID ownerId;
    /**
     * Resting position that every tick places the turret relative to, so moving the turret means
     * changing this value rather than calling setPos.
     */
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Ticks left before the next shot; it counts down only on active ticks that found a target and
     * is reset to 30 after each shot.
     */
    private int attackCooldown;
    /**
     * Where this turret put its light block, so removeLight clears only that spot.
     */
    private BlockPos lightPos;
    /**
     * Stays false while the spot above the anchor is not air, so ensureLight retries on every
     * tick.
     */
    private boolean placedLight;

    public DemonWitherTurret(EntityType<? extends DemonWitherTurret> type, Level level) {
        super(type, level);
        // Movement, turning and firing are all scripted in tick, with gravity and physics off so
        // the setPos calls are not undone.
        setNoAi(true);
        setNoGravity(true);
        this.noPhysics = true;
        // Keeps the turret from despawning while it lives out its fixed lifetime.
        setPersistenceRequired();
        setCustomName(Component.translatable("entity.astralstasis.demon_wither_turret", 600, 600));
        setCustomNameVisible(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 600.0D)
                .add(Attributes.ARMOR, 20.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setAnchor(Vec3 anchor) {
        this.anchor = anchor;
    }

    @Override
    public void tick() {
        super.tick();
        // Health is refilled every tick, on top of the invulnerability overrides below, so the
        // turret cannot die before its lifetime ends.
        setHealth(getMaxHealth());
        setDeltaMovement(Vec3.ZERO);
        if (level().isClientSide) {
            return;
        }
        if (!(level() instanceof ServerLevel server) || ownerId == null) {
            discard();
            return;
        }
        Entity owner = server.getEntity(ownerId);
        if (owner == null) {
            discard();
            return;
        }
        // 750 ticks is 25 × 30, the end of the lifetime; the check comes before any movement, so
        // an expired turret never places a light or fires.
        if (tickCount >= 25 * 30) {
            if (owner instanceof ServerPlayer player) {
                DemonManager.beginPrinceCooldown(player);
            }
            discard();
            return;
        }

        ensureLight(server);

        // Rising phase: at tick 15, progress is 0.5 and y is anchor.y - 1.125; at tick 30 it
        // reaches the anchor. It does not aim or fire while rising.
        if (tickCount <= 30) {
            double progress = Mth.clamp(tickCount / 30.0, 0.0, 1.0);
            setPos(anchor.x, anchor.y - 2.25 + 2.25 * progress, anchor.z);
            return;
        }
        // Sinking phase from tick 721: at tick 735, progress is 0.5 and y is anchor.y - 1.125. At
        // tick 750 the lifetime check discards the turret.
        if (tickCount > 24 * 30) {
            double progress = Mth.clamp((tickCount - 24 * 30) / 30.0, 0.0, 1.0);
            setPos(anchor.x, anchor.y - 2.25 * progress, anchor.z);
            return;
        }
        setPos(anchor.x, anchor.y, anchor.z);

        LivingEntity target = selectTarget(server, owner);
        if (target == null) {
            return;
        }
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // atan2 measures the angle from +X; subtracting 90 turns it into entity yaw, where 0 faces
        // +Z. Example: a target straight along +Z gives 90 degrees, so yaw 0.
        float desiredYaw = (float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        // Turns at most 3 degrees per tick, so facing a target directly behind takes about 60
        // ticks.
        setYRot(Mth.approachDegrees(getYRot(), desiredYaw, 3.0F));
        yBodyRot = getYRot();
        yHeadRot = getYRot();

        // No target means an early return above, so idle ticks do not run the cooldown down.
        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }
        Vec3 forward = Vec3.directionFromRotation(0.0F, getYRot()).normalize();
        Vec3 toTarget = target.getEyePosition().subtract(getEyePosition()).normalize();
        // Fires only when the target is within about 60 degrees of the facing (cos 60° = 0.5);
        // forward has no pitch while toTarget does, so a large height difference can also hold
        // fire.
        if (forward.dot(toTarget) < 0.5D) {
            return;
        }
        // The muzzle is 1.65 above the feet and 1.35 out along the facing, and the skull is aimed
        // from there at the target's eyes rather than along the facing.
        Vec3 muzzle = new Vec3(getX(), getY() + 1.65D, getZ()).add(forward.scale(1.35D));
        Vec3 direction = target.getEyePosition().subtract(muzzle).normalize();
        NonGriefingWitherSkull skull = new NonGriefingWitherSkull(level(), this, direction.x, direction.y, direction.z);
        skull.setPos(muzzle.x, muzzle.y, muzzle.z);
        level().addFreshEntity(skull);
        attackCooldown = 30;
    }

    /**
     * The light goes one block above the anchor, at level 14 and only into air, so it never
     * replaces a block; once placed, its position is fixed for the turret's life.
     */
    private void ensureLight(ServerLevel server) {
        if (placedLight) {
            return;
        }
        BlockPos pos = BlockPos.containing(anchor.x, anchor.y + 1.0D, anchor.z);
        if (!server.getBlockState(pos).isAir()) {
            return;
        }
        server.setBlock(pos, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 14), 3);
        lightPos = pos;
        placedLight = true;
    }

    /**
     * Removes the block only if it is still a light block, leaving anything placed there since;
     * the flags are cleared either way.
     */
    private void removeLight() {
        if (!placedLight || lightPos == null || !(level() instanceof ServerLevel server)) {
            return;
        }
        if (server.getBlockState(lightPos).is(Blocks.LIGHT)) {
            server.removeBlock(lightPos, false);
        }
        placedLight = false;
        lightPos = null;
    }

    @Override
    public void remove(RemovalReason reason) {
        // On chunk unload the light stays, matching the saved LightPos and PlacedLight when the
        // turret loads again; every other removal clears it.
        if (reason != RemovalReason.UNLOADED_TO_CHUNK) {
            removeLight();
        }
        super.remove(reason);
    }

    /**
     * Candidates are living entities within 24 blocks, first by box and then by true distance,
     * that pass validTarget. The first pick is the mob the owner last hurt, if it is a candidate.
     * Next is the Enemy nearest the owner, not the turret. Last is a random candidate that targets
     * the owner, was last hurt by it, or last hurt it. Null makes tick skip aiming and firing.
     */
    private LivingEntity selectTarget(ServerLevel server, Entity owner) {
        AABB area = getBoundingBox().inflate(24.0D);
        List<LivingEntity> list = server.getEntitiesOfClass(LivingEntity.class, area,
                entity -> validTarget(entity) && distanceToSqr(entity) <= 24.0D * 24.0D);
        if (owner instanceof LivingEntity livingOwner) {
            LivingEntity last = livingOwner.getLastHurtMob();
            if (last != null && list.contains(last)) {
                return last;
            }
        }
        LivingEntity hostile = list.stream().filter(entity -> entity instanceof Enemy).min(Comparator.comparingDouble(owner::distanceToSqr)).orElse(null);
        if (hostile != null) {
            return hostile;
        }
        List<LivingEntity> ownerFighters = new ArrayList<>();
        for (LivingEntity candidate : list) {
            boolean active = false;
            if (candidate instanceof Mob mob && mob.getTarget() == owner) {
                active = true;
            }
            if (owner instanceof LivingEntity livingOwner && candidate.getLastHurtByMob() == livingOwner) {
                active = true;
            }
            if (owner instanceof LivingEntity livingOwner && livingOwner.getLastHurtByMob() == candidate) {
                active = true;
            }
            if (active) {
                ownerFighters.add(candidate);
            }
        }
        if (ownerFighters.isEmpty()) {
            return null;
        }
        return ownerFighters.get(random.nextInt(ownerFighters.size()));
    }

    /**
     * Excludes the owner and every turret, including other owners' ones; ownerId is non-null here
     * because tick discards the turret before targeting when it is null.
     */
    private boolean validTarget(LivingEntity entity) {
        return entity.isAlive()
                && entity != this
                && !ownerId.equals(entity.getUUID())
                && !(entity instanceof DemonWitherTurret);
    }

    /**
     * With the overrides below, the turret takes no damage, is not treated as an enemy, and cannot
     * be collided with or pushed.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) {
            tag.putUUID("Owner", ownerId);
        }
        tag.putDouble("AnchorX", anchor.x);
        tag.putDouble("AnchorY", anchor.y);
        tag.putDouble("AnchorZ", anchor.z);
        tag.putInt("AttackCooldown", attackCooldown);
        if (lightPos != null) {
            tag.putLong("LightPos", lightPos.asLong());
        }
        tag.putBoolean("PlacedLight", placedLight);
        // The age is saved so a reloaded turret goes on with its lifetime instead of rising again.
        tag.putInt("Age", tickCount);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without Owner leaves ownerId null, so the loaded turret discards itself on its
        // first tick.
        if (tag.hasUUID("Owner")) {
            ownerId = tag.getUUID("Owner");
        }
        anchor = new Vec3(tag.getDouble("AnchorX"), tag.getDouble("AnchorY"), tag.getDouble("AnchorZ"));
        attackCooldown = tag.getInt("AttackCooldown");
        if (tag.contains("LightPos")) {
            lightPos = BlockPos.of(tag.getLong("LightPos"));
        }
        placedLight = tag.getBoolean("PlacedLight");
        tickCount = tag.getInt("Age");
    }
}

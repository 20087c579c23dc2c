/*
 * A short-lived companion sits on its owner player's shoulder for 480 ticks, keeping Regeneration
 * III on the owner and giving off healing particles. Each server tick counts down lifeTicks and
 * resolves ownerId to a player in the same level. It then refreshes the effect and snaps the
 * entity to a point beside the owner's head. Navigation and velocity are cleared each time, so the
 * flying controls never move it off that point. If setOwnerId is never called, the allay only
 * idles until its lifetime runs out.
 */
package cn.obnevio.astralstasis.entity;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GoldenAllayEntity extends Mob implements GeoEntity {
    /**
     * One dust particle style is shared by both particle bursts in tick.
     */
    private static final DustParticleOptions HEALING_MOTE = new DustParticleOptions(new Vector3f(0.10F, 0.85F, 0.72F), 0.75F);
    private static final RawAnimation SHOULDER_FLAP = RawAnimation.begin().thenLoop("animation.golden_allay.idle");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private UUID ownerId;
    /**
     * 480 ticks is 24 seconds at 20 ticks per second; it is saved as Life, so a reload resumes the
     * countdown.
     */
    private int lifeTicks = 20 * 24;

    public GoldenAllayEntity(EntityType<? extends GoldenAllayEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setPersistenceRequired();
        setInvulnerable(true);
        this.noPhysics = true;
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FLYING_SPEED, 0.35D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanFloat(true);
        return nav;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        // Decremented before the test, so starting from 480 the allay is discarded on its 480th
        // server tick.
        if (--lifeTicks <= 0 || !(level() instanceof ServerLevel server)) {
            discard();
            return;
        }
        if (ownerId == null) {
            return;
        }
        // Discards when the owner is not loaded, is not a player, or is in another level, which
        // would otherwise put the allay at the owner's coordinates in the wrong world.
        if (!(server.getEntity(ownerId) instanceof Player owner) || owner.level() != level()) {
            discard();
            return;
        }
        MobEffectInstance regeneration = owner.getEffect(MobEffects.REGENERATION);
        // Reapplied at amplifier 2 for 40 ticks when missing, at another amplifier, or with 5 or
        // fewer ticks left. The effect never lapses, yet it is refreshed about every 35 ticks
        // instead of every tick, with particles hidden and the icon shown.
        if (regeneration == null || regeneration.getAmplifier() != 2 || regeneration.getDuration() <= 5) {
            owner.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 2, false, false, true));
        }
        // shoulder (cos, sin) is the owner's sideways axis and forward (-sin, cos) the facing
        // axis. At yaw 0 they are +X and +Z, so the allay sits at owner.x + 0.30 and owner.z +
        // 0.03, 0.98 below eye height.
        float radians = owner.getYRot() * ((float) Math.PI / 180.0F);
        double shoulderX = Math.cos(radians);
        double shoulderZ = Math.sin(radians);
        double forwardX = -Math.sin(radians);
        double forwardZ = Math.cos(radians);
        double x = owner.getX() + shoulderX * 0.30D + forwardX * 0.03D;
        double y = owner.getY() + owner.getEyeHeight() - 0.98D;
        double z = owner.getZ() + shoulderZ * 0.30D + forwardZ * 0.03D;
        // Stopping navigation and zeroing velocity before moveTo keeps the flying controller from
        // carrying motion into the next tick. Both body rotations are set so the body does not
        // swing away from the owner's yaw.
        navigation.stop();
        setDeltaMovement(Vec3.ZERO);
        moveTo(x, y, z, owner.getYRot(), 0.0F);
        setYRot(owner.getYRot());
        setYHeadRot(owner.getYRot());
        yBodyRot = owner.getYRot();
        yBodyRotO = owner.getYRot();
        // Every 4th tick, 2 motes appear around the allay and 4 at the owner's feet.
        if (tickCount % 4 == 0) {
            server.sendParticles(HEALING_MOTE, getX(), getY() + 0.55D, getZ(), 2, 0.23D, 0.32D, 0.23D, 0.005D);
            server.sendParticles(HEALING_MOTE, owner.getX(), owner.getY() + 0.08D, owner.getZ(), 4, 0.34D, 0.05D, 0.34D, 0.012D);
        }
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) {
            tag.putUUID("Owner", ownerId);
        }
        tag.putInt("Life", lifeTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            ownerId = tag.getUUID("Owner");
        }
        // A tag without Life reads as 0, so such an allay is discarded on its next tick.
        lifeTicks = tag.getInt("Life");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with no transition ticks keeps the looping idle animation playing.
        controllers.add(new AnimationController<>(this, "main", 0, animationState -> animationState.setAndContinue(SHOULDER_FLAP)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}

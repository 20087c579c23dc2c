/*
 * A physics-free effect entity that plays one of three skill animations at a fixed spot.
 * initialize writes the synced skill id, lifetime and facing, then records the anchor. Each tick
 * pins position and yaw to those values. On the server it also lets the owner apply contact damage
 * during the cross skill, and it removes the entity once its lifetime is reached. The synced skill
 * id also picks the animation, its playback speed and the laser visibility window.
 */
package cn.obnevio.astralstasis.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AstrologerSkillEffect extends Entity implements GeoEntity {
    /**
     * Skill id, compared against the Astrologer constants; synced so that clients pick the same
     * animation.
     */
    private static final EntityDataAccessor<Integer> SKILL = SynchedEntityData.defineId(
            AstrologerSkillEffect.class,
            EntityDataSerializers.INT
    );
    /**
     * Lifetime in ticks; tick discards the entity on the server once tickCount reaches it.
     */
    private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.defineId(
            AstrologerSkillEffect.class,
            EntityDataSerializers.INT
    );
    /**
     * Facing at cast time; tick reapplies it every tick so the effect never turns.
     */
    private static final EntityDataAccessor<Float> CAST_YAW = SynchedEntityData.defineId(
            AstrologerSkillEffect.class,
            EntityDataSerializers.FLOAT
    );

    private static final RawAnimation SWORD = RawAnimation.begin().thenPlayAndHold("skill1");
    private static final RawAnimation LASER = RawAnimation.begin().thenPlayAndHold("skill2");
    private static final RawAnimation CROSS = RawAnimation.begin().thenPlayAndHold("skill3");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * False until the first captureAnchor call; an entity that skipped initialize, or was loaded
     * from a save, anchors wherever it stands on its first tick.
     */
    private boolean anchorCaptured;
    private double anchorX;
    private double anchorY;
    private double anchorZ;
    private float anchorYaw;
    @Nullable
    private UUID ownerId;

    public AstrologerSkillEffect(EntityType<? extends AstrologerSkillEffect> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * moveTo has to run before captureAnchor, because captureAnchor copies the current position as
     * the fixed anchor.
     */
    public void initialize(int skill, int durationTicks, Vec3 position, float yRot, UUID ownerId) {
        this.entityData.set(SKILL, skill);
        this.entityData.set(DURATION, durationTicks);
        this.entityData.set(CAST_YAW, yRot);
        this.moveTo(position.x, position.y, position.z, yRot, 0.0F);
        this.ownerId = ownerId;
        this.yRotO = yRot;
        this.captureAnchor();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SKILL, 0);
        // With the default of 1, an effect that is never initialized is discarded on the server as
        // soon as tickCount reaches 1.
        builder.define(DURATION, 1);
        builder.define(CAST_YAW, 0.0F);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.anchorCaptured) {
            this.captureAnchor();
        }
        // Pin the effect to where it was cast, facing the casting direction.
        this.setPos(this.anchorX, this.anchorY, this.anchorZ);
        this.setYRot(this.entityData.get(CAST_YAW));
        this.yRotO = this.entityData.get(CAST_YAW);
        this.setDeltaMovement(Vec3.ZERO);
        // The owner lookup only succeeds while the owner is loaded in this server level; otherwise
        // no contact damage is applied that tick.
        if (this.level() instanceof ServerLevel level
                && this.getSkill() == Astrologer.CROSS
                && this.ownerId != null
                && level.getEntity(this.ownerId) instanceof Astrologer owner) {
            owner.damageRedGiantContacts(this.tickCount);
        }
        // Removal happens only on the server; with a duration of 160 ticks the effect ends once
        // tickCount hits 160.
        if (!this.level().isClientSide && this.tickCount >= this.entityData.get(DURATION)) {
            this.discard();
        }
    }

    public int getSkill() {
        return this.entityData.get(SKILL);
    }

    public float getCastingYaw() {
        return this.entityData.get(CAST_YAW);
    }

    public boolean isLaserBeamVisible() {
        // True on ticks 35 through 81 inclusive, which is 47 ticks, and only for the laser skill;
        // each side evaluates it from its own tickCount.
        return this.getSkill() == Astrologer.LASER && this.tickCount >= 35 && this.tickCount <= 81;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so this renders within 128 blocks.
        return distance < 128.0 * 128.0;
    }

    private void captureAnchor() {
        this.anchorCaptured = true;
        this.anchorX = this.getX();
        this.anchorY = this.getY();
        this.anchorZ = this.getZ();
        this.anchorYaw = this.getYRot();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // The anchor fields are not stored, so after loading, tick recaptures the anchor at the
        // loaded position.
        this.entityData.set(SKILL, tag.getInt("Skill"));
        this.entityData.set(DURATION, tag.getInt("Duration"));
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Skill", this.getSkill());
        tag.putInt("Duration", this.entityData.get(DURATION));
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<AstrologerSkillEffect> controller =
                new AnimationController<>(this, "spell", 0, state -> state.setAndContinue(switch (this.getSkill()) {
                    case Astrologer.SWORD -> SWORD;
                    case Astrologer.LASER -> LASER;
                    case Astrologer.CROSS -> CROSS;
                    default -> SWORD;
                }));
        // Per-skill playback speed multipliers; unknown ids play at normal speed.
        controller.setAnimationSpeedHandler(entity -> switch (entity.getSkill()) {
            case Astrologer.SWORD -> 1.43D;
            case Astrologer.LASER -> 1.54D;
            case Astrologer.CROSS -> 1.2D;
            default -> 1.0D;
        });
        controllers.add(controller);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}

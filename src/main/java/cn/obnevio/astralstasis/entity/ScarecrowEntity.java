/*
 * A server-side decoy. On each server tick it counts down its life and looks up its owner UUID in
 * its own level, and it discards itself when either fails. Every ten ticks it turns nearby mobs
 * that target the owner onto itself. The owner and the remaining life are saved to NBT, so a
 * reloaded decoy continues its countdown. GeckoLib loops an idle animation.
 */
package cn.obnevio.astralstasis.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Decoy that a demon out of power leaves behind: for 600 ticks, mobs near it that are hunting its
 * owner turn on the scarecrow instead. It stands still and disappears when its time is up or its
 * owner is gone.
 */
public final class ScarecrowEntity extends Mob implements GeoEntity {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.scarecrow.idle");
    private static final double TAUNT_RADIUS = 16.0D;

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private UUID ownerId;
    /**
     * Equals 600 ticks, or 30 seconds at 20 ticks a second; a saved Life value replaces it on
     * load.
     */
    private int lifeTicks = 20 * 30;

    public ScarecrowEntity(EntityType<? extends ScarecrowEntity> type, Level level) {
        super(type, level);
        // Stops distance despawning, so the countdown in tick decides when the decoy goes.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        // Zero movement speed and full knockback resistance keep it in place; isPushable returning
        // false stops collisions from shoving it.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies only animate; the lifetime and taunt logic run on the server alone.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // The counter is decremented first, so a fresh decoy is discarded on its 600th server
        // tick. It also goes as soon as its owner is unset or cannot be found as a player in this
        // level, for example after a logout or a change of dimension.
        if (--lifeTicks <= 0 || ownerId == null || !(server.getEntity(ownerId) instanceof Player owner)) {
            discard();
            return;
        }
        // Twice a second every mob within range that targets the owner is turned on the decoy.
        if (tickCount % 10 == 0) {
            // inflate(16) makes a cube reaching 16 blocks past the box on every side, not a
            // sphere. The predicate compares each mob's target by identity with the resolved
            // owner.
            for (Mob mob : server.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(TAUNT_RADIUS),
                    nearby -> nearby != this && nearby.isAlive() && nearby.getTarget() == owner)) {
                mob.setTarget(this);
            }
        }
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The UUID is written only when set. A decoy saved without one loads with a null owner and
        // discards itself on its next tick.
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
        // If the Life key is missing, the 600-tick default stays.
        if (tag.contains("Life")) {
            lifeTicks = tag.getInt("Life");
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition of 0 ticks plus setAndContinue keeps the looping idle animation playing.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}

/*
 * A physics-free animated marker tied to an owner UUID; it plays a spawn animation once and then
 * loops. On the server it removes itself after 750 ticks, or when no owner was set, or when the
 * owner cannot be found in its level. The owner UUID is the only state saved, and the entity
 * defines no synced data.
 */
package cn.obnevio.astralstasis.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class DemonSummonEffect extends Entity implements GeoEntity {
    private static final RawAnimation SPAWN = RawAnimation.begin().thenPlay("animation.demon_summon.spawn").thenLoop("animation.demon_summon.loop");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    @Nullable private UUID ownerId;

    public DemonSummonEffect(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setOwnerId(UUID ownerId) { this.ownerId = ownerId; }
    @Nullable public UUID getOwnerId() { return this.ownerId; }

    @Override
    public void tick() {
        super.tick();
        // Expires after a fixed lifetime or once its owner is gone.
        if (!this.level().isClientSide && (this.tickCount > 750 || this.ownerId == null
                || this.level() instanceof ServerLevel level && level.getEntity(this.ownerId) == null)) {
            this.discard();
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (this.ownerId != null) tag.putUUID("Owner", this.ownerId); }
    /**
     * The argument is a squared distance, so this renders within 128 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 128.0 * 128.0; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The same raw animation is set on every evaluation and setAndContinue keeps it running,
        // so the spawn part plays once before the loop takes over.
        controllers.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(SPAWN)));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}

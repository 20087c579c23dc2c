/*
 * A thrown projectile with a looping GeckoLib flight animation hands its blast to
 * MechanicalCombat.explode, passing the bomb's position, the owner's UUID or null, and itself,
 * then discards itself. The blast comes from onHit on contact, or from tick once the bomb is 16
 * blocks from where it first ticked. Both paths discard right after exploding, and tick checks
 * isRemoved, so a bomb blasts at most once.
 */
package cn.obnevio.astralstasis.entity;

import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModItems;
import cn.obnevio.astralstasis.server.MechanicalCombat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Thrown bomb that explodes on impact or after travelling 16 blocks. */
public final class SteamBomb extends ThrowableItemProjectile implements GeoEntity {
    private static final RawAnimation FLIGHT = RawAnimation.begin().thenLoop("animation.pumpkin_projectile.idle2");
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set on the first tick before super.tick moves the bomb; it is not saved, so after a reload
     * the distance counts from the first tick after loading.
     */
    private Vec3 origin;

    public SteamBomb(EntityType<? extends SteamBomb> type, Level level) { super(type, level); }
    /**
     * Thrower constructor; the owner recorded here supplies the UUID later passed to explode.
     */
    public SteamBomb(Level level, LivingEntity owner) { super(ModEntities.STEAM_BOMB.get(), owner, level); }

    @Override
    public void tick() {
        if (origin == null) origin = position();
        super.tick();
        // 256 is 16 squared, so this triggers after 16 blocks travelled in a straight line, unless
        // a hit in this tick has already exploded the bomb.
        if (!level().isClientSide && !isRemoved() && origin.distanceToSqr(position()) >= 256.0 && level() instanceof ServerLevel sl) {
            MechanicalCombat.explode(sl, position(), 3.0, 8.0f, getOwner() == null ? null : getOwner().getUUID(), this);
            discard();
        }
    }

    @Override protected Item getDefaultItem() { return ModItems.THROWING_BOMB.get(); }

    @Override
    protected void onHit(HitResult hit) {
        // super.onHit runs first, so the parent's hit handling comes before the blast; on the
        // client the level is not a ServerLevel, so only that part runs.
        super.onHit(hit);
        if (level() instanceof ServerLevel sl) {
            MechanicalCombat.explode(sl, position(), 3.0, 8.0f, getOwner() == null ? null : getOwner().getUUID(), this);
            discard();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops the flight animation from spawn with no blend time.
        controllers.add(new AnimationController<>(this, "flight", 0, state -> state.setAndContinue(FLIGHT)));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animationCache; }
}

/*
 * A wither skull variant, fired by DemonWitherTurret, deals 12 plus 1% of the target's max health,
 * rounded up. Its impact explosion uses ExplosionInteraction.NONE, so blocks are not broken. onHit
 * handles entity and block hits itself without calling the parent's onHit, then discards the
 * skull.
 */
package cn.obnevio.astralstasis.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class NonGriefingWitherSkull extends WitherSkull {
    public NonGriefingWitherSkull(Level level, LivingEntity owner, double xPower, double yPower, double zPower) {
        super(level, owner, new Vec3(xPower, yPower, zPower));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide) {
            return;
        }
        Entity target = result.getEntity();
        Entity owner = getOwner();
        float damage = 12.0F;
        if (target instanceof LivingEntity livingTarget) {
            // Example: a target with 600 max health takes 12 + 6 = 18, and one with 20 takes 12 +
            // ceil(0.2) = 13.
            damage += (float) Math.ceil(livingTarget.getMaxHealth() * 0.01D);
        }
        boolean hurt = target.hurt(damageSources().witherSkull(this, owner), damage);
        // A hit the target does not take applies no enchantment effects, healing or wither.
        if (!hurt) {
            return;
        }
        if (owner instanceof LivingEntity livingOwner) {
            // A surviving target triggers the owner's post-attack enchantment effects; a killed
            // one heals the owner 5 health instead.
            if (target.isAlive() && level() instanceof ServerLevel serverLevel) {
                EnchantmentHelper.doPostAttackEffects(serverLevel, target, damageSources().witherSkull(this, owner));
            } else {
                livingOwner.heal(5.0F);
            }
        }
        if (target instanceof LivingEntity livingTarget) {
            // Wither II (amplifier 1) lasts 200 ticks on Normal and 800 on Hard; Easy and Peaceful
            // give none.
            int seconds = level().getDifficulty() == Difficulty.NORMAL ? 10 : level().getDifficulty() == Difficulty.HARD ? 40 : 0;
            if (seconds > 0) {
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WITHER, seconds * 20, 1), getEffectSource());
            }
        }
    }

    @Override
    protected void onHit(HitResult result) {
        if (level().isClientSide) {
            return;
        }
        if (result instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        }
        // Power 3 with no fire, at the skull's position, for entity and block hits alike.
        level().explode(this, getX(), getY(), getZ(), 3.0F, false, Level.ExplosionInteraction.NONE);
        discard();
    }
}

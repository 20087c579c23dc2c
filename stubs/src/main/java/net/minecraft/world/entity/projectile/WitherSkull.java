// Stand-in for Minecraft's WitherSkull: 8 damage and Wither by difficulty on hit, then a small explosion.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Inertia is not overridden and there is no dangerous variant here, unlike Minecraft's skull,
 * whose dangerous form flies with a lower inertia.
 */
public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.WITHER_SKULL, owner, movement, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(level() instanceof ServerLevel server)) return;
        Entity target = result.getEntity();
        boolean hurt;
        if (getOwner() instanceof LivingEntity owner) {
            DamageSource source = damageSources().witherSkull(this, owner);
            hurt = target.hurt(source, 8.0F);
            if (hurt) {
                if (target.isAlive()) EnchantmentHelper.doPostAttackEffects(server, target, source);
                else owner.heal(5.0F);
            }
        } else {
            hurt = target.hurt(damageSources().magic(), 5.0F);
        }
        if (hurt && target instanceof LivingEntity living) {
            Difficulty difficulty = level().getDifficulty();
            int seconds = difficulty == Difficulty.NORMAL ? 10 : difficulty == Difficulty.HARD ? 40 : 0;
            if (seconds > 0) living.addEffect(new MobEffectInstance(MobEffects.WITHER, 20 * seconds, 1), getEffectSource());
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            level().explode(this, getX(), getY(), getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}

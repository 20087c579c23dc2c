/*
 * A small fireball whose entity hit is resolved on the server only. It sets the target on fire for
 * 5 seconds and deals 6 damage plus 3% of a living target's maximum health, rounded up. It never
 * affects its own owner.
 */
package cn.obnevio.astralstasis.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public final class DemonFireball extends SmallFireball {
    public DemonFireball(EntityType<? extends DemonFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (this.level().isClientSide) {
            return;
        }
        Entity target = result.getEntity();
        Entity owner = this.getOwner();
        if (target == owner) {
            return;
        }
        // Fire ticks are saved before igniting so that a rejected hit can restore them exactly.
        int oldFireTicks = target.getRemainingFireTicks();
        target.igniteForSeconds(5.0F);
        float damage = 6.0F;
        if (target instanceof LivingEntity living) {
            // For 20 max health, 0.6 rounds up to 1 for a total of 7; for 300 max health, 9 is
            // added for a total of 15.
            damage += (float) Math.ceil(living.getMaxHealth() * 0.03D);
        }
        if (target.hurt(this.damageSources().fireball(this, owner), damage)) {
            if (target instanceof LivingEntity living) {
                living.knockback(1.0D, this.getX() - target.getX(), this.getZ() - target.getZ());
            }
            // Enchantment post-attack effects run only for a living owner, and only when the
            // damage landed.
            if (owner instanceof LivingEntity && this.level() instanceof ServerLevel level) {
                EnchantmentHelper.doPostAttackEffects(level, target, this.damageSources().fireball(this, owner));
            }
        } else {
            // The hit was rejected, so undo the ignition.
            target.setRemainingFireTicks(oldFireTicks);
        }
    }
}

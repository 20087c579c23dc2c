// Stand-in for Minecraft's SmallFireball: sets what it hits on fire for 5 seconds and deals 5 fire damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.SMALL_FIREBALL, owner, movement, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (level() instanceof ServerLevel server) {
            Entity target = result.getEntity();
            int fireTicks = target.getRemainingFireTicks();
            target.igniteForSeconds(5.0F);
            DamageSource source = damageSources().fireball(this, getOwner());
            if (!target.hurt(source, 5.0F)) target.setRemainingFireTicks(fireTicks);
            else EnchantmentHelper.doPostAttackEffects(server, target, source);
        }
    }

    /**
     * Hitting a block lights no fire here, unlike Minecraft's small fireball, which sets the
     * struck block face alight when mob griefing allows.
     */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) discard();
    }
}

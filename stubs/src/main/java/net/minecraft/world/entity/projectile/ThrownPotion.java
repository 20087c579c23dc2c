// Stand-in for Minecraft's ThrownPotion: on impact splashes its potion's effects on living entities within 4 blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity shooter) {
        super(EntityType.POTION, shooter, level);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SPLASH_POTION;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide) return;
        PotionContents contents = getItem().get(DataComponents.POTION_CONTENTS);
        if (contents != null) {
            for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0))) {
                double distance = distanceToSqr(living);
                if (distance >= 16.0) continue;
                double scale = result instanceof EntityHitResult hit && hit.getEntity() == living ? 1.0 : 1.0 - Math.sqrt(distance) / 4.0;
                for (MobEffectInstance effect : contents.getAllEffects()) {
                    int duration = (int) (scale * effect.getDuration() + 0.5);
                    // Instant effects get no separate path, so they land only if their scaled
                    // duration passes 20 ticks, unlike Minecraft, which applies them at once
                    // scaled by the same factor.
                    if (duration > 20) living.addEffect(new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier()), getEffectSource());
                }
            }
        }
        discard();
    }
}

// Stand-in for Minecraft's EnderMan: teleports away from projectiles and from damage without an attacker, after EntityTeleportEvent.EnderEntity (cancellable).
package net.minecraft.world.entity.monster;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0);
    }

    protected boolean teleport() {
        if (level().isClientSide() || !isAlive()) return false;
        return teleport(getX() + (random.nextDouble() - 0.5) * 64.0, getY() + (random.nextInt(64) - 32), getZ() + (random.nextDouble() - 0.5) * 64.0);
    }

    /**
     * Unlike the game, this neither drops the spot to solid ground nor avoids fluid or plays a
     * sound, so it succeeds whenever the event is not cancelled.
     */
    private boolean teleport(double x, double y, double z) {
        EntityTeleportEvent.EnderEntity event = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(this, x, y, z));
        if (event.isCanceled()) return false;
        teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (source.is(DamageTypeTags.IS_PROJECTILE)) {
            for (int i = 0; i < 64; i++) if (teleport()) return true;
            return false;
        }
        boolean hurt = super.hurt(source, amount);
        if (!level().isClientSide() && !(source.getEntity() instanceof LivingEntity) && random.nextInt(10) != 0) teleport();
        return hurt;
    }
}

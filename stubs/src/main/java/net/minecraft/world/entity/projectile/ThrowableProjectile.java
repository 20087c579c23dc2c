// Stand-in for Minecraft's ThrowableProjectile: moves by its motion each tick, with drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1F, shooter.getZ(), level);
        setOwner(shooter);
    }

    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        // Blocks are never hit and water adds no drag here, unlike Minecraft, where a block in the
        // path ends the throw and water slows it more.
        hitAlongMovement();
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        motion = motion.scale(0.99);
        if (!isNoGravity()) motion = motion.add(0.0, -getDefaultGravity(), 0.0);
        setDeltaMovement(motion);
        setPos(next.x, next.y, next.z);
    }
}

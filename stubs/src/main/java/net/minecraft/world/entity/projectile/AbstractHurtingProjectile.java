// Stand-in for Minecraft's AbstractHurtingProjectile: flies straight, speeding up by accelerationPower, slowed by inertia.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, Vec3 movement, Level level) {
        this(type, x, y, z, level);
        setDeltaMovement(movement.normalize().scale(accelerationPower));
        hasImpulse = true;
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, owner.getX(), owner.getY(), owner.getZ(), movement, level);
        setOwner(owner);
        setXRot(owner.getXRot());
        setYRot(owner.getYRot());
    }

    protected float getInertia() {
        return 0.95F;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !target.noPhysics;
    }

    @Override
    public void tick() {
        Entity owner = getOwner();
        if (!level().isClientSide && owner != null && owner.isRemoved()) {
            discard();
            return;
        }
        super.tick();
        // Only entities are tested; blocks never end the flight here and water does not lower the
        // inertia, unlike Minecraft, where a block in the path stops it.
        hitAlongMovement();
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        setDeltaMovement(motion.add(motion.normalize().scale(accelerationPower)).scale(getInertia()));
        setPos(next.x, next.y, next.z);
    }
}

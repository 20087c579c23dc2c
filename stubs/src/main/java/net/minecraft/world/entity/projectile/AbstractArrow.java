// Stand-in for Minecraft's AbstractArrow: flies with gravity 0.05; a hit deals speed x base damage (rounded up).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack;
    @Nullable
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1F, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
    }

    protected abstract ItemStack getDefaultPickupItem();

    protected ItemStack getPickupItem() {
        return pickupItemStack.copy();
    }

    @Nullable
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    @Override
    public void tick() {
        super.tick();
        // Only entities are tested along the path; blocks never stop this stub's arrow and water
        // adds no extra drag, unlike Minecraft, where an arrow sticks in the block it meets.
        hitAlongMovement();
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        motion = motion.scale(0.99);
        if (!isNoGravity()) motion = motion.add(0.0, -0.05, 0.0);
        setDeltaMovement(motion);
        setPos(next.x, next.y, next.z);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        Entity owner = getOwner();
        int damage = (int) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        if (critArrow) damage = (int) Math.min(damage + random.nextInt(damage / 2 + 2), Integer.MAX_VALUE);
        // A burning arrow does not set its target alight here, unlike Minecraft's arrow.
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (target.hurt(source, damage)) {
            if (!level().isClientSide) discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }
}

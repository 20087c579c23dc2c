// Stand-in for Minecraft's Fireball: a hurting projectile shown as an item (a fire charge unless set).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
    /**
     * Held only in this field, neither synced nor saved, unlike Minecraft, which keeps it in
     * entity data and the save tag.
     */
    private ItemStack item;

    public Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    public Fireball(EntityType<? extends Fireball> type, double x, double y, double z, Vec3 movement, Level level) {
        super(type, x, y, z, movement, level);
    }

    public Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, owner, movement, level);
    }

    public void setItem(ItemStack stack) {
        item = stack.isEmpty() ? null : stack.copyWithCount(1);
    }

    @Override
    public ItemStack getItem() {
        return item == null ? new ItemStack(Items.FIRE_CHARGE) : item;
    }
}

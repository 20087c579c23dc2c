// Stand-in for Minecraft's ProjectileWeaponItem: base of bows.
package net.minecraft.world.item;

/**
 * Minecraft's class also declares abstract projectile-selection and shooting methods; this stub
 * only requires the range.
 */
public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    public abstract int getDefaultProjectileRange();
}

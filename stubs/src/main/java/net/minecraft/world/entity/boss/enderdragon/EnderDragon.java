// Stand-in for Minecraft's EnderDragon: a plain hostile mob with 200 health.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/**
 * Lacks the game's dragon parts and phase manager, which drive its flight, attacks and damage.
 */
public class EnderDragon extends Mob implements Enemy {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
        noPhysics = true;
        xpReward = 500;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0);
    }
}

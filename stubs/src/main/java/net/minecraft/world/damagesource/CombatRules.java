// Stand-in for Minecraft's CombatRules: armour and protection damage formulas.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class CombatRules {
    /**
     * Entity and source are ignored. Minecraft also lets the enchantments on the source's weapon
     * item change how much the armour counts before the damage is scaled.
     */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armorValue, float armorToughness) {
        float f = 2.0F + armorToughness / 4.0F;
        float f1 = Mth.clamp(armorValue - damage / f, armorValue * 0.2F, 20.0F);
        return damage * (1.0F - f1 / 25.0F);
    }

    public static float getDamageAfterMagicAbsorb(float damage, float enchantModifiers) {
        float f = Mth.clamp(enchantModifiers, 0.0F, 20.0F);
        return damage * (1.0F - f / 25.0F);
    }
}

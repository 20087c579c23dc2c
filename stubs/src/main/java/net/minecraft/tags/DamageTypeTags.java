// Stand-in for Minecraft's DamageTypeTags: the damage-type tags this mod and the stand-in read, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> IS_FIRE = create("is_fire").bind("in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    TagKey<DamageType> IS_EXPLOSION = create("is_explosion").bind("fireworks", "explosion", "player_explosion", "bad_respawn_point");
    TagKey<DamageType> IS_PROJECTILE = create("is_projectile").bind("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge");

    /**
     * Fewer members than vanilla's data: vanilla's bypasses_armor also holds types such as starve,
     * freeze and cramming.
     */
    TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor").bind("on_fire", "in_wall", "drown", "generic", "wither", "fall", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom");
    TagKey<DamageType> BYPASSES_SHIELD = create("bypasses_shield").bind("on_fire", "in_wall", "drown", "fall", "generic", "wither", "magic", "out_of_world", "generic_kill", "sonic_boom");
    TagKey<DamageType> BYPASSES_EFFECTS = create("bypasses_effects").bind("starve");
    TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance").bind("out_of_world", "generic_kill");

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}

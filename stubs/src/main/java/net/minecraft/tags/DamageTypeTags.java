// Stand-in for Minecraft's DamageTypeTags: the damage-type tags this mod reads, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> IS_FIRE = create("is_fire").bind("in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    TagKey<DamageType> IS_EXPLOSION = create("is_explosion").bind("fireworks", "explosion", "player_explosion", "bad_respawn_point");
    TagKey<DamageType> IS_PROJECTILE = create("is_projectile").bind("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge");

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}

// Stand-in for Minecraft's DamageSources: makes the vanilla damage sources; types are shared holders keyed by DamageTypes.
package net.minecraft.world.damagesource;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
    private static final Map<DamageType, ResourceKey<DamageType>> KEYS = new IdentityHashMap<>();
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> HOLDERS = new java.util.HashMap<>();

    static {
        define(DamageTypes.IN_FIRE, "inFire", 0.1F);
        define(DamageTypes.ON_FIRE, "onFire", 0.0F);
        define(DamageTypes.LAVA, "lava", 0.1F);
        define(DamageTypes.HOT_FLOOR, "hotFloor", 0.1F);
        define(DamageTypes.IN_WALL, "inWall", 0.0F);
        define(DamageTypes.DROWN, "drown", 0.0F);
        define(DamageTypes.FALL, "fall", 0.0F);
        define(DamageTypes.FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
        define(DamageTypes.GENERIC, "generic", 0.0F);
        define(DamageTypes.MAGIC, "magic", 0.0F);
        define(DamageTypes.WITHER, "wither", 0.0F);
        define(DamageTypes.GENERIC_KILL, "genericKill", 0.0F);
        define(DamageTypes.SONIC_BOOM, "sonic_boom", 0.0F);
        define(DamageTypes.MOB_ATTACK, "mob", 0.1F);
        define(DamageTypes.PLAYER_ATTACK, "player", 0.1F);
        define(DamageTypes.ARROW, "arrow", 0.1F);
        define(DamageTypes.FIREBALL, "fireball", 0.1F);
        define(DamageTypes.UNATTRIBUTED_FIREBALL, "onFire", 0.1F);
        define(DamageTypes.WITHER_SKULL, "witherSkull", 0.1F);
        define(DamageTypes.THROWN, "thrown", 0.1F);
        define(DamageTypes.INDIRECT_MAGIC, "indirectMagic", 0.0F);
        define(DamageTypes.MOB_PROJECTILE, "mob", 0.1F);
        define(DamageTypes.EXPLOSION, "explosion", 0.1F);
        define(DamageTypes.PLAYER_EXPLOSION, "explosion.player", 0.1F);
    }

    private static void define(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        DamageType type = new DamageType(msgId, exhaustion);
        KEYS.put(type, key);
        HOLDERS.put(key, Holder.direct(type));
    }

    // Stand-in: the key a damage type was made under.
    @Nullable public static ResourceKey<DamageType> keyOf(DamageType type) { return KEYS.get(type); }
    /**
     * A key not defined in the static block gives a source whose type holder is null. Minecraft's
     * registry lookup throws for a damage type it does not have.
     */
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(HOLDERS.get(key)); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(HOLDERS.get(key), entity); }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity causingEntity, @Nullable Entity directEntity) {
        return new DamageSource(HOLDERS.get(key), causingEntity, directEntity);
    }

    /**
     * This and the other no-argument sources build a new DamageSource on each call. Minecraft's
     * DamageSources hands back one shared instance for each of them, so identity comparisons can
     * differ.
     */
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource sonicBoom(Entity attacker) { return source(DamageTypes.SONIC_BOOM, attacker); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource arrow(AbstractArrow arrow, @Nullable Entity shooter) {
        return new DamageSource(HOLDERS.get(DamageTypes.ARROW), arrow, shooter);
    }

    public DamageSource fireball(Fireball fireball, @Nullable Entity thrower) {
        return thrower == null ? new DamageSource(HOLDERS.get(DamageTypes.UNATTRIBUTED_FIREBALL), fireball, fireball)
                : new DamageSource(HOLDERS.get(DamageTypes.FIREBALL), fireball, thrower);
    }

    public DamageSource witherSkull(WitherSkull skull, Entity shooter) {
        return new DamageSource(HOLDERS.get(DamageTypes.WITHER_SKULL), skull, shooter);
    }

    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) {
        return new DamageSource(HOLDERS.get(DamageTypes.THROWN), projectile, thrower);
    }

    public DamageSource indirectMagic(Entity source, @Nullable Entity indirectEntity) {
        return new DamageSource(HOLDERS.get(DamageTypes.INDIRECT_MAGIC), source, indirectEntity);
    }

    public DamageSource explosion(@Nullable Entity source, @Nullable Entity indirectEntity) {
        return new DamageSource(HOLDERS.get(indirectEntity instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION), source, indirectEntity);
    }

    public DamageSource explosion(Vec3 position) { return new DamageSource(HOLDERS.get(DamageTypes.EXPLOSION), position); }
}

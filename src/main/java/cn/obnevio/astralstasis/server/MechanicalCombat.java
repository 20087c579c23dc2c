/*
 * Produces an explosion effect at a point without touching blocks: a sound, three particle bursts,
 * then damage and knockback for living entities. The source entity and the entity whose UUID
 * equals immune are skipped, and a null immune spares no one besides the source.
 */
package cn.obnevio.astralstasis.server;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MechanicalCombat {
    private MechanicalCombat() {}

    public static void explode(ServerLevel level, Vec3 center, double radius, float damage, UUID immune, Entity source) {
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.25F, 0.8F + level.random.nextFloat() * 0.25F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.FLAME, center.x, center.y, center.z, 36,
                radius * 0.5, radius * 0.35, radius * 0.5, 0.08);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y, center.z, 28,
                radius * 0.55, radius * 0.4, radius * 0.55, 0.05);
        // The box query returns a cube, so the distance check below trims it to a sphere.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius),
                e -> e.isAlive() && e != source && (immune == null || !immune.equals(e.getUUID())))) {
            double d = Math.sqrt(target.position().distanceToSqr(center));
            if (d > radius) continue;
            // The same damage is dealt at any distance inside the radius.
            target.hurt(level.damageSources().indirectMagic(source, source), damage);
            // Knockback falls off linearly with a floor of 0.15. For example, with radius 4 a
            // target 3 away gets scale 0.25, and one 3.8 away gets 0.15. The vertical lift is
            // always 0.28.
            Vec3 push = target.position().subtract(center).normalize().scale(Math.max(0.15, (radius - d) / radius));
            target.push(push.x, 0.28, push.z);
        }
    }
}

// Stand-in for Minecraft's Explosion: finds the entities in reach, posts Detonate, damages and pushes them; blocks are kept.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = level.damageSources().explosion(source, getIndirectSourceEntity());
    }

    /**
     * No block rays run, so toBlow stays empty, and every entity in reach counts as fully exposed,
     * unlike Minecraft, which scales impact by how much of the entity the blast can see.
     */
    public void explode() {
        float q = radius * 2.0F;
        AABB area = new AABB(Mth.floor(x - q - 1.0), Mth.floor(y - q - 1.0), Mth.floor(z - q - 1.0), Mth.floor(x + q + 1.0), Mth.floor(y + q + 1.0), Mth.floor(z + q + 1.0));
        List<Entity> list = level.getEntities(source, area);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, list));
        Vec3 center = center();
        for (Entity entity : list) {
            double w = Math.sqrt(entity.distanceToSqr(center)) / q;
            if (w > 1.0) continue;
            double dx = entity.getX() - x, dy = entity.getEyeY() - y, dz = entity.getZ() - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0) continue;
            double impact = 1.0 - w;
            entity.hurt(damageSource, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * q + 1.0)));
            entity.setDeltaMovement(entity.getDeltaMovement().add(dx / len * impact, dy / len * impact, dz / len * impact));
        }
    }

    /**
     * Blocks are not broken and fire is not placed even when fire is true, unlike Minecraft's
     * finalizeExplosion.
     */
    public void finalizeExplosion(boolean spawnParticles) {
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F,
                (1.0F + (level.random.nextFloat() - level.random.nextFloat()) * 0.2F) * 0.7F);
        if (spawnParticles)
            level.addParticle(radius >= 2.0F && interactsWithBlocks() ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION, x, y, z, 1.0, 0.0, 0.0);
    }

    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }

    public List<BlockPos> getToBlow() { return toBlow; }

    @Nullable
    public Entity getDirectSourceEntity() { return source; }

    @Nullable
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    public Vec3 center() { return new Vec3(x, y, z); }

    public float radius() { return radius; }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK
    }
}

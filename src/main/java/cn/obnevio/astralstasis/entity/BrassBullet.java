/*
 * A thrown projectile, rendered as an iron nugget by default, that hurts the first living entity
 * it hits. It deals 8 damage with light knockback and a burst of redstone-block particles, but
 * deals no damage to the entity whose UUID is stored as immune. It removes itself on every hit,
 * whether it strikes a block, a damaged entity or the immune one.
 */
package cn.obnevio.astralstasis.entity;

import cn.obnevio.astralstasis.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class BrassBullet extends ThrowableItemProjectile {
    @Nullable
    private UUID immune;

    public BrassBullet(EntityType<? extends BrassBullet> type, Level level) {
        super(type, level);
    }

    /**
     * The immune UUID only skips the damage; the bullet still stops when it hits that entity.
     */
    public BrassBullet(Level level, LivingEntity owner, @Nullable UUID immune) {
        super(ModEntities.BRASS_BULLET.get(), owner, level);
        this.immune = immune;
    }

    @Override
    protected Item getDefaultItem() {
        return Items.IRON_NUGGET;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (result.getEntity() instanceof LivingEntity entity
                && (this.immune == null || !this.immune.equals(entity.getUUID()))) {
            entity.hurt(this.damageSources().thrown(this, this.getOwner()), 8.0F);
            // The direction points from the entity toward the bullet, which knockback turns into a
            // push away from the bullet.
            entity.knockback(0.22D, this.getX() - entity.getX(), this.getZ() - entity.getZ());
            if (this.level() instanceof ServerLevel level) {
                // Eighteen particles at 55% of the target's height, spread in proportion to its
                // hitbox; they are sent from the server so that nearby clients see them.
                level.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                        entity.getX(),
                        entity.getY() + entity.getBbHeight() * 0.55D,
                        entity.getZ(),
                        18,
                        entity.getBbWidth() * 0.35D,
                        entity.getBbHeight() * 0.30D,
                        entity.getBbWidth() * 0.35D,
                        0.12D
                );
            }
        }
        this.discard();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Entity hits are already discarded in onHitEntity, which super.onHit dispatches to, so
        // only the other hit types need handling here.
        if (result.getType() != HitResult.Type.ENTITY) {
            this.discard();
        }
    }
}

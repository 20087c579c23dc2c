// Stand-in for Minecraft's ProjectileUtil: the first entity whose box (grown by 0.3) a move segment meets.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(projectile, box, filter)) {
            AABB target = entity.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = target.contains(from) ? Optional.of(from) : target.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < bestDistance) {
                bestDistance = from.distanceToSqr(hit.get());
                best = new EntityHitResult(entity, hit.get());
            }
        }
        return best;
    }
}

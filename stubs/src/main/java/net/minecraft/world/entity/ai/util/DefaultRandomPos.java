// Stand-in for Minecraft's DefaultRandomPos: random nearby positions (no terrain checks).
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int radius, int verticalDistance) {
        RandomSource r = mob.getRandom();
        for (int i = 0; i < 10; i++) {
            int dx = r.nextInt(2 * radius + 1) - radius, dy = r.nextInt(2 * verticalDistance + 1) - verticalDistance, dz = r.nextInt(2 * radius + 1) - radius;
            Vec3 pos = mob.position().add(dx, dy, dz);
            // Unlike Minecraft, which scores candidates and rejects unwalkable or blocked ones,
            // this takes the first of ten tries inside the restriction and ignores terrain.
            if (mob.isWithinRestriction(net.minecraft.core.BlockPos.containing(pos))) return pos;
        }
        return null;
    }

    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int radius, int yRange, Vec3 vectorPosition) {
        Vec3 dir = mob.position().subtract(vectorPosition);
        return dir.lengthSqr() < 1.0E-7 ? getPos(mob, radius, yRange) : offset(mob, dir, radius);
    }

    private static Vec3 offset(PathfinderMob mob, Vec3 dir, int radius) {
        Vec3 h = new Vec3(dir.x, 0.0, dir.z);
        if (h.lengthSqr() < 1.0E-7) h = new Vec3(1.0, 0.0, 0.0);
        double dist = radius * (0.5 + 0.5 * mob.getRandom().nextDouble());
        double turn = (mob.getRandom().nextDouble() - 0.5) * Math.PI / 2.0;
        Vec3 n = h.normalize();
        double x = n.x * Math.cos(turn) - n.z * Math.sin(turn), z = n.x * Math.sin(turn) + n.z * Math.cos(turn);
        return mob.position().add(x * dist, 0.0, z * dist);
    }
}

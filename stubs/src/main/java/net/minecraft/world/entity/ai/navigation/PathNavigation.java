// Stand-in for Minecraft's PathNavigation: no pathfinding; keeps the target (a position or an entity) and feeds it to the move control.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected double speedModifier;
    protected boolean canFloat;
    @Nullable
    public Vec3 target;
    @Nullable
    public Entity targetEntity;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Unlike Minecraft, no path is built, so this always returns true and tick steers straight at
     * the point.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        if (entity == null) return false;
        target = entity.position();
        targetEntity = entity;
        speedModifier = speed;
        return true;
    }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            // Unlike Minecraft, an entity target is read again every tick and never counts as
            // reached.
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
        if (targetEntity == null && dx * dx + dz * dz < reach * reach && Math.abs(target.y - mob.getY()) < 1.0) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }

    public boolean isDone() { return target == null; }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }
}

// Stand-in for Minecraft's TargetGoal: keeps the mob's target while it stays valid and within follow range.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    @Nullable
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        if (target == null || !mob.canAttack(target)) return false;
        if (mob.isAlliedTo(target)) return false;
        double d = getFollowDistance();
        // Unlike Minecraft, mustSee is never checked here, so an unseen target is kept no matter
        // what unseenMemoryTicks holds.
        if (mob.distanceToSqr(target) > d * d) return false;
        if (target instanceof Player player && player.getAbilities().invulnerable) return false;
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    protected boolean canAttack(@Nullable LivingEntity target, TargetingConditions conditions) {
        // Unlike Minecraft, mustReach is ignored, so no path to the target is required.
        return target != null && conditions.test(mob, target)
                && (!(mob instanceof net.minecraft.world.entity.PathfinderMob p) || p.isWithinRestriction(target.blockPosition()));
    }

}

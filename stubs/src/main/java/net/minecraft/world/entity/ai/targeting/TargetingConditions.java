// Stand-in for Minecraft's TargetingConditions: range, selector and combat checks (no line-of-sight test: no world geometry).
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    @Nullable
    private Predicate<LivingEntity> selector;
    private TargetingConditions(boolean isCombat) { this.isCombat = isCombat; }
    public static TargetingConditions forCombat() { return new TargetingConditions(true); }
    public static TargetingConditions forNonCombat() { return new TargetingConditions(false); }

    public TargetingConditions copy() {
        TargetingConditions c = isCombat ? forCombat() : forNonCombat();
        c.range = range;
        c.checkLineOfSight = checkLineOfSight;
        c.testInvisible = testInvisible;
        c.selector = selector;
        return c;
    }

    public TargetingConditions range(double distance) {
        range = distance;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        testInvisible = false;
        return this;
    }

    public TargetingConditions selector(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.canBeSeenByAnyone()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker == null) { return !isCombat || target.canBeSeenAsEnemy() && target.level().getDifficulty() != Difficulty.PEACEFUL; }
        if (isCombat && (!attacker.canAttack(target) || attacker instanceof Mob mob && !mob.canAttackType(target.getType()) || attacker.isAlliedTo(target)))
            return false;
        if (range > 0.0) {
            // Unlike Minecraft, where armor and a matching mob head change visibility, an
            // invisible target always gets 0.07, so a range of 16 gives 1.12, which is raised to
            // the 2.0 floor.
            double visibility = testInvisible && target.isInvisible() ? 0.07 : 1.0;
            double max = Math.max(range * visibility, 2.0);
            if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > max * max) return false;
        }
        // Unlike Minecraft, checkLineOfSight is never read, so unseen targets still pass.
        return true;
    }
}

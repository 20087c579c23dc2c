// Stand-in for Minecraft's GoalSelector: starts, ticks and stops goals by priority with control-flag locking, as in the game.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean canUse() { return false; }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    /**
     * Nothing here fills this set, unlike Minecraft's disableControlFlag and setControlFlag, so no
     * goal is ever blocked by it.
     */
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);
    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(g -> {
            if (!filter.test(g.getGoal())) return false;
            if (g.isRunning()) g.stop();
            return true;
        });
    }

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.getFlags()) if (flags.contains(flag)) return true;
        return false;
    }

    private static boolean goalCanBeReplacedForAllFlags(WrappedGoal goal, Map<Goal.Flag, WrappedGoal> locked) {
        for (Goal.Flag flag : goal.getFlags()) if (!locked.getOrDefault(flag, NO_GOAL).canBeReplacedBy(goal)) return false;
        return true;
    }

    public void tick() {
        for (WrappedGoal g : sorted()) { if (g.isRunning() && (goalContainsAnyFlags(g, disabledFlags) || !g.canContinueToUse())) g.stop(); }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        for (WrappedGoal g : sorted()) {
            if (!g.isRunning() && !goalContainsAnyFlags(g, disabledFlags) && goalCanBeReplacedForAllFlags(g, lockedFlags) && g.canUse()) {
                for (Goal.Flag flag : g.getFlags()) {
                    lockedFlags.getOrDefault(flag, NO_GOAL).stop();
                    lockedFlags.put(flag, g);
                }
                g.start();
            }
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAllRunning) {
        for (WrappedGoal g : sorted()) { if (g.isRunning() && (tickAllRunning || g.requiresUpdateEveryTick())) g.tick(); }
    }

    private WrappedGoal[] sorted() {
        // Goals are sorted by priority here; Minecraft iterates them in the order they were added.
        return availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).toArray(WrappedGoal[]::new);
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }

}

// Stand-in for Minecraft's GroundPathNavigation: door flags only (no pathfinding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true;
    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }
    /**
     * These flags change nothing here, unlike Minecraft's door-aware pathfinding.
     */
    public void setCanOpenDoors(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public void setCanPassDoors(boolean canPassDoors) { this.canPassDoors = canPassDoors; }
}

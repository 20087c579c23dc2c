// Stand-in for Minecraft's PathType: path node kinds (those the stand-in uses) with their default malus.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED(-1.0F), OPEN(0.0F), WALKABLE(0.0F), LAVA(-1.0F), WATER(8.0F), WATER_BORDER(8.0F), DANGER_FIRE(8.0F), DAMAGE_FIRE(16.0F);

    private final float malus;

    PathType(float malus) { this.malus = malus; }

    public float getMalus() { return malus; }
}

// Stand-in for Minecraft's DifficultyInstance: the local difficulty of a place.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    /**
     * This stub ignores the time and moon arguments; Minecraft derives an effective difficulty
     * from them.
     */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) { this.base = base; }

    public Difficulty getDifficulty() { return base; }
}

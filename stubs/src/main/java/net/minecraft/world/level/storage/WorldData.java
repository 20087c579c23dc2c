// Stand-in for Minecraft's WorldData: the saved world settings the stand-in keeps (difficulty).
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public interface WorldData {
    Difficulty getDifficulty();

    void setDifficulty(Difficulty difficulty);
}

// Stand-in for Minecraft's ServerLevelAccessor: a level on the server side.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    RandomSource getRandom();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
}

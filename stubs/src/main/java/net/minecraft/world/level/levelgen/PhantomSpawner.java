// Stand-in for Minecraft's PhantomSpawner: every 60-120 s at night posts PlayerSpawnPhantomsEvent for each player; spawns nothing (no natural spawning here).
package net.minecraft.world.level.levelgen;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.CustomSpawner;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerSpawnPhantomsEvent;

public class PhantomSpawner implements CustomSpawner {
    private int nextTick;

    @Override
    public int tick(ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        // No doInsomnia game-rule check here; Minecraft returns early when that rule is off.
        if (!spawnEnemies || --nextTick > 0) return 0;
        nextTick += (60 + level.random.nextInt(60)) * 20;
        if (level.getSkyDarken() < 5) return 0;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            int difficulty = level.getCurrentDifficultyAt(player.blockPosition()).getDifficulty().getId();
            NeoForge.EVENT_BUS.post(new PlayerSpawnPhantomsEvent(player, 1 + level.random.nextInt(difficulty + 1)));
        }
        return 0;
    }
}

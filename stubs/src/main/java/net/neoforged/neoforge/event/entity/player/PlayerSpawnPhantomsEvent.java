// Stand-in for NeoForge's PlayerSpawnPhantomsEvent: how many phantoms would spawn near a player, and whether to allow it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerSpawnPhantomsEvent extends PlayerEvent {
    private int phantomsToSpawn;
    /**
     * No getResult or setResult here, unlike NeoForge.
     */
    private Result result = Result.DEFAULT;

    public PlayerSpawnPhantomsEvent(Player player, int phantomsToSpawn) {
        super(player);
        this.phantomsToSpawn = phantomsToSpawn;
    }

    public int getPhantomsToSpawn() { return phantomsToSpawn; }

    public enum Result {
        ALLOW, DEFAULT, DENY
    }
}

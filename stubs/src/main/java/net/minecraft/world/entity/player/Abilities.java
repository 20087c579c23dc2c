// Stand-in for Minecraft's Abilities: the player's game-mode flags and speeds.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
    /**
     * Unlike the game, neither speed has a getter.
     */
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;
}

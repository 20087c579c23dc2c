// Stand-in for Minecraft's Team: a named group of scoreboard entries.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public abstract String getName();

    public abstract Collection<String> getPlayers();

    public boolean isAlliedTo(Team other) { return other == this; }
}

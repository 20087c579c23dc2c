// Stand-in for Minecraft's PlayerTeam: a team with its members and colour.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    /**
     * The scoreboard is ignored in this stub; Minecraft keeps it to report team changes.
     */
    public PlayerTeam(Scoreboard scoreboard, String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    public ChatFormatting getColor() { return color; }

    public void setColor(ChatFormatting color) { this.color = color; }

    @Override
    public Collection<String> getPlayers() { return players; }
}

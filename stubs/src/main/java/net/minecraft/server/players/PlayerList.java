// Stand-in for Minecraft's PlayerList: the joined players, login and respawn with their events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    @Nullable
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements adv = advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
        adv.setPlayer(player);
        return adv;
    }

    // Stand-in for the login path: the player joins its level and the list, then PlayerLoggedInEvent.
    public void placeNewPlayer(ServerPlayer player) {
        // Only the list, the level and the event are updated here; vanilla also loads the player's
        // saved data and sends the join packets.
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Here the player's data is not saved on leaving, which vanilla does.
     */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    // A new ServerPlayer with the same name and UUID replaces the old one; Clone then PlayerRespawnEvent are posted.
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(player);
        // The new player stays in the old level here; vanilla places it at its respawn point,
        // which may be in another dimension.
        ServerLevel level = player.serverLevel();
        level.removePlayerImmediately(player, reason);
        ServerPlayer fresh = new ServerPlayer(server, level, player.getName().getString(), player.getUUID());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, !keepAllPlayerData));
        level.addNewPlayer(fresh);
        players.add(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepAllPlayerData));
        return fresh;
    }
}

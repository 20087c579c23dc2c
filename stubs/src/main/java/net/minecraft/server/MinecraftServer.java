// Stand-in for Minecraft's MinecraftServer: an integrated server with overworld, nether and end, ticked with ServerTickEvent.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private ServerAdvancementManager advancements;
    private RecipeManager recipeManager;
    private int tickCount;
    private final WorldData worldData = new WorldData() {
        private Difficulty difficulty = Difficulty.NORMAL;

        @Override
        public Difficulty getDifficulty() { return difficulty; }

        @Override
        public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    };

    // Stand-in: a server with a random world seed.
    public MinecraftServer() { this(new java.util.Random().nextLong()); }

    // Stand-in: a server with the given world seed.
    public MinecraftServer(long seed) {
        Bootstrap.bootStrap();
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key, seed));
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public int getTickCount() { return tickCount; }

    public PlayerList getPlayerList() { return playerList; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public WorldData getWorldData() { return worldData; }

    /**
     * The forced flag is ignored here, so the change always applies; vanilla applies it only when
     * forced or when the difficulty is not locked, and then also updates mob spawning and tells
     * the players.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { worldData.setDifficulty(difficulty); }

    public RegistryAccess.Frozen registryAccess() { return (RegistryAccess.Frozen) overworld().registryAccess(); }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess());
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    /**
     * Only the tick events and the levels' ticks run here, in overworld, nether, end order;
     * vanilla also handles connections, scheduled tasks and autosaves in this call.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
}

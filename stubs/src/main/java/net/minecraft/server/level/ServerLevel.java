// Stand-in for Minecraft's ServerLevel: a server-side level that ticks its entities with the tick events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.PhantomSpawner;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final long seed;
    private final List<CustomSpawner> customSpawners;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        // Only the phantom spawner runs in the overworld here; vanilla also gives the overworld
        // the patrol, cat, village-siege and wandering-trader spawners.
        this.customSpawners = dimension == Level.OVERWORLD ? List.of(new PhantomSpawner()) : List.of();
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public Scoreboard getScoreboard() { return server.getScoreboard(); }

    public long getSeed() { return seed; }

    public void setDayTime(long time) { this.dayTime = time; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p && !p.isRemoved()) list.add(p);
        return list;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : allEntities()) if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        return null;
    }

    public void addNewPlayer(ServerPlayer player) {
        // Cancelling this event has no effect here, so the player always joins; NeoForge's
        // ServerLevel leaves a cancelled player out.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        if (player.level() != this) player.setLevel(this);
        entities.put(player.getId(), player);
    }

    // Entities read from a chunk on disk: each joins with EntityJoinLevelEvent marked loadedFromDisk; a cancelled one stays out.
    public void addLegacyChunkEntities(Stream<Entity> loaded) {
        loaded.forEach(entity -> {
            if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, true)).isCanceled()) return;
            if (entity.level() != this) entity.setLevel(this);
            entities.put(entity.getId(), entity);
        });
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player.getId());
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        spawnedParticles.add(new SpawnedParticle(type, x, y, z, count, xDist, yDist, zDist, speed));
        int sent = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 1024.0) {
            sent++;
            standin.ClientBoot.receiveParticles(p, type, x, y, z, count, xDist, yDist, zDist, speed);
        }
        return sent;
    }

    // One game tick: time advances, then each entity ticks between EntityTickEvent.Pre/Post
    // (players also between PlayerTickEvent.Pre/Post); removed entities are dropped after.
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        // Day time always advances here; vanilla stops it when the doDaylightCycle game rule is
        // off.
        dayTime++;
        // Both spawn flags are always true here; vanilla derives them from the difficulty and the
        // server's spawn settings.
        for (CustomSpawner spawner : customSpawners) spawner.tick(this, true, true);
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (entity.isRemoved() || entity.level() != this) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            entity.tick();
            if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.values().removeIf(e -> e.isRemoved() || e.level() != this);
    }
}

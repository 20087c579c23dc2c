// Stand-in for Minecraft's ClientLevel: a client view of a server level (its entities, time and blocks) plus client-only entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -2.0E4, -3.0E7, 3.0E7, 2.0E4, 3.0E7);
    private final Level mirror;

    // Stand-in constructor: the client copy of the given (server) level, as after joining it.
    public ClientLevel(Level mirror) {
        super(mirror.dimension(), true);
        this.mirror = mirror;
    }

    // Own entities, then the mirrored level's with the joined player's server copy replaced by the local player.
    @Override
    protected Iterable<Entity> allEntities() {
        List<Entity> list = new ArrayList<>(entities.values());
        LocalPlayer local = localPlayer();
        for (Entity e : mirror.getEntities((Entity) null, EVERYWHERE, x -> true)) {
            if (local == null || !(e instanceof Player) || !e.getUUID().equals(local.getUUID())) list.add(e);
        }
        if (local != null) list.add(local);
        return list;
    }

    private LocalPlayer localPlayer() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && p.level() == this ? p : null;
    }

    public Iterable<Entity> entitiesForRendering() { return allEntities(); }

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    // Ticks the client-only entities, then brings the local player to its server copy's place.
    public void tickEntities() {
        for (Entity e : List.copyOf(entities.values())) { if (!e.isRemoved()) e.tick(); }
        entities.values().removeIf(Entity::isRemoved);
        LocalPlayer local = localPlayer();
        Player server = local == null ? null : mirror.getPlayerByUUID(local.getUUID());
        if (server != null) local.copyFrom(server);
    }

    @Override
    public long getGameTime() { return mirror.getGameTime(); }

    @Override
    public long getDayTime() { return mirror.getDayTime(); }

    @Override
    public BlockState getBlockState(BlockPos pos) { return mirror.getBlockState(pos); }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super.addParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}

package cn.obnevio.astralstasis.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side countdowns of demon flight visuals by entity id: while one runs, the entity trails
 * flame and smoke behind it. Used from the client thread only.
 */
public final class DemonFlightVisualState {
    /**
     * Maps entity id to remaining ticks. Entity ids are only valid inside one client level.
     */
    private static final Map<Integer, Integer> REMAINING = new HashMap<>();

    private DemonFlightVisualState() {
    }

    /**
     * Replaces the entity's countdown; zero or less stops its trail.
     */
    public static void update(int entityId, int ticks) {
        if (ticks > 0) {
            REMAINING.put(entityId, ticks);
        } else {
            REMAINING.remove(entityId);
        }
    }

    /**
     * Called once per client tick. A countdown of 3 draws a trail on 3 ticks: the values 3 and 2
     * are decremented, and 1 is removed but still drawn.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            // Without a level, every stored id is stale, so all countdowns are dropped.
            REMAINING.clear();
            return;
        }
        // While paused, countdowns freeze and no particles are spawned.
        if (minecraft.isPaused()) {
            return;
        }
        Iterator<Map.Entry<Integer, Integer>> iterator = REMAINING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            Entity entity = minecraft.level.getEntity(entry.getKey());
            // An entity that left the client level loses its countdown too.
            if (entity == null || entry.getValue() <= 1) {
                iterator.remove();
            } else {
                entry.setValue(entry.getValue() - 1);
            }
            if (entity != null) {
                // The trail starts at half the entity's height, 0.6 blocks behind it along its
                // look direction.
                Vec3 trail = entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0)
                        .subtract(entity.getLookAngle().scale(0.6));
                minecraft.level.addParticle(ParticleTypes.FLAME, trail.x, trail.y, trail.z, 0.0, 0.01, 0.0);
                // Smoke is added only on every other tick of the entity, at half the rate of the
                // flame.
                if (entity.tickCount % 2 == 0) {
                    minecraft.level.addParticle(ParticleTypes.SMOKE, trail.x, trail.y, trail.z, 0.0, 0.02, 0.0);
                }
            }
        }
    }
}

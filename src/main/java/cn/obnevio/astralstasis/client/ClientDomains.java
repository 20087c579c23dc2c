/*
 * Keeps a client-side list of temporary spherical domains in one static list. add appends a domain
 * and plays sounds; active prunes the list and returns it; contains tests a point; tickParticles
 * spawns particles on each domain's surface. A domain stays in the list, and keeps emitting
 * particles, for 8 ticks after its end time, but contains stops counting it once the end time has
 * passed.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class ClientDomains {
    /**
     * Shared mutable state; active hands out this same list, not a copy.
     */
    private static final List<ClientDomain> DOMAINS = new ArrayList<>();

    private ClientDomains() {
    }

    public static void add(Vec3 center, float radius, long endGameTime) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level the start time is 0, so the 12-tick opening burst in tickParticles will
        // not apply once real game time is used.
        long now = minecraft.level == null ? 0L : minecraft.level.getGameTime();
        DOMAINS.add(new ClientDomain(center, radius, now, endGameTime));
        if (minecraft.level != null) {
            minecraft.level.playLocalSound(center.x, center.y, center.z, ModSounds.STARLIT_DOMAIN_WIND.get(), SoundSource.PLAYERS, 1.0f, 1.0f, false);
            // The two extra chimes play only when the player is within 24 blocks (576 squared).
            if (minecraft.player != null && minecraft.player.position().distanceToSqr(center) <= 24.0 * 24.0) {
                minecraft.level.playLocalSound(center.x, center.y, center.z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.2f, 0.72f, false);
                minecraft.level.playLocalSound(center.x, center.y, center.z, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.05f, 0.62f, false);
            }
        }
    }

    public static List<ClientDomain> active(long gameTime) {
        // Grace of 8 ticks: a domain ending at time 100 is removed at 109.
        DOMAINS.removeIf(domain -> gameTime > domain.endGameTime + 8L);
        return DOMAINS;
    }

    public static boolean contains(Vec3 position, long gameTime) {
        for (ClientDomain domain : active(gameTime)) {
            // Both bounds are inclusive: a point exactly on the surface at the end tick still
            // counts.
            if (gameTime <= domain.endGameTime && position.distanceToSqr(domain.center) <= domain.radius * domain.radius) {
                return true;
            }
        }
        return false;
    }

    public static void tickParticles() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.isPaused()) {
            return;
        }
        long gameTime = minecraft.level.getGameTime();
        Iterator<ClientDomain> iterator = DOMAINS.iterator();
        RandomSource random = minecraft.level.random;
        while (iterator.hasNext()) {
            ClientDomain domain = iterator.next();
            if (gameTime > domain.endGameTime + 8L) {
                iterator.remove();
                continue;
            }
            // 24 particles per tick during the first 12 ticks after the start, then 8.
            int density = gameTime < domain.startGameTime + 12L ? 24 : 8;
            for (int n = 0; n < density; n++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                // A uniform height in [−1, 1) and a uniform angle give points spread evenly over
                // the sphere's surface; ring is the horizontal radius at that height.
                double y = random.nextDouble() * 2.0 - 1.0;
                double ring = Math.sqrt(1.0 - y * y);
                Vec3 point = domain.center.add(
                        ring * Math.cos(angle) * domain.radius,
                        y * domain.radius,
                        ring * Math.sin(angle) * domain.radius
                );
                // The type is chosen by index: multiples of 5 give end rods, other multiples of 3
                // give sparks, and the rest give enchant glyphs. With 8 particles that is indices
                // 0 and 5, then 3 and 6, then 1, 2, 4 and 7. Each drifts upward at 0.012.
                minecraft.level.addParticle(n % 5 == 0 ? ParticleTypes.END_ROD : n % 3 == 0 ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.ENCHANT,
                        point.x, point.y, point.z, 0.0, 0.012, 0.0);
            }
        }
    }

    /**
     * Times are game ticks; startGameTime is taken when the domain is added and drives the opening
     * particle burst.
     */
    public record ClientDomain(Vec3 center, float radius, long startGameTime, long endGameTime) {
    }
}

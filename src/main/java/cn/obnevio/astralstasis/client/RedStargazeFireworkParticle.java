/*
 * Red version of the stargaze spark. It keeps the parent's velocity, drag, lifetime, sprite frames
 * and fade, and only changes the tint. Its own Provider lets the red particle type be bound to it.
 */
package cn.obnevio.astralstasis.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/** The stargaze spark in red; it moves and fades like StargazeFireworkParticle. */
public final class RedStargazeFireworkParticle extends StargazeFireworkParticle {
    private RedStargazeFireworkParticle(ClientLevel level, double x, double y, double z,
                                        double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        // Runs after the parent constructor, so it replaces the pale blue tint set there. The fade
        // in tick changes only alpha, so the red stays for the whole life.
        setColor(1.0F, 0.28F, 0.24F);
    }

    /**
     * Factory the client particle engine calls for each spawn; it gives every particle the same
     * sprite set so frames can follow age.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new RedStargazeFireworkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}

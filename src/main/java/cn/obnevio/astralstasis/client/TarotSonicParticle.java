/*
 * A client-side ring for the tarot sonic wave. Its tick replaces the parent's entirely, so the
 * ring never moves or falls. It only steps through its sprite frames and then removes itself. The
 * Provider drops the spawn velocity.
 */
package cn.obnevio.astralstasis.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One ring of a tarot sonic wave: a still, full-bright ring that plays its sprite frames once over
 * its 16 ticks of life.
 */
public final class TarotSonicParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    private TarotSonicParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.lifetime = 16;
        this.quadSize = 1.5F;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        // Keeps the interpolation start equal to the current position, so rendering draws the ring
        // at one fixed spot.
        xo = x;
        yo = y;
        zo = z;
        // The check reads age before it is incremented. With lifetime 16, frames are set for ages
        // 1 to 16, and the ring is removed on its 17th tick.
        if (age++ >= lifetime) {
            remove();
        } else {
            setSpriteFromAge(sprites);
        }
    }

    @Override
    protected int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The opaque sheet ignores alpha; together with full-bright light, the ring looks the same
        // in any lighting.
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // The spawn velocity is ignored, because the ring never moves.
            return new TarotSonicParticle(level, x, y, z, sprites);
        }
    }
}

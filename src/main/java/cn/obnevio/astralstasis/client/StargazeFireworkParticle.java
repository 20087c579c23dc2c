/*
 * A client-side spark. The Provider builds one for each spawn with the caller's velocity and the
 * type's sprite set. The constructor sets drag, gravity, size, a random lifetime and the tint.
 * Each tick, the parent tick moves it, and this class then steps the sprite frame and fades alpha
 * during the second half of its life.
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
 * A pale blue star spark of the stargaze burst. It keeps the speed it was sent with, slows down,
 * sinks a little and fades out over its second half.
 */
public class StargazeFireworkParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected StargazeFireworkParticle(ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // The base tick multiplies velocity by friction every tick, so a spark keeps 91% of its
        // speed per tick, while gravity pulls it down a little.
        this.friction = 0.91F;
        this.gravity = 0.1F;
        this.quadSize *= 0.75F;
        // Lifetime ranges from 48 to 59 ticks, because nextInt(12) gives 0 to 11.
        this.lifetime = 48 + random.nextInt(12);
        setColor(0.72F, 0.84F, 1.0F);
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
        // With lifetime 50, fading starts after age 25, so age 26 gives alpha 1 - 1/25 = 0.96 and
        // age 50 gives 0. The divisor is lifetime - lifetime / 2, so an odd lifetime such as 51
        // also reaches 0, as 26/26.
        if (age > lifetime / 2) {
            setAlpha(1.0F - (float) (age - lifetime / 2) / (lifetime - lifetime / 2));
        }
    }

    @Override
    protected int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is needed for the alpha fade to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new StargazeFireworkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}

// Stand-in for Minecraft's ParticleEngine: providers by particle type, live particles ticked and drawn into recorded meshes.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.annotation.Nullable;

import com.google.gson.*;
import com.mojang.blaze3d.vertex.*;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();
    protected ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet(BuiltInRegistries.PARTICLE_TYPE.getKey(type));
        providers.put(type, registration.create(sprites));
    }

    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) add(particle);
        return particle;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        return provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * Added to the live list at once here; Minecraft queues new particles, moves them in on its
     * next tick and caps each render type's count.
     */
    public void add(Particle particle) { particles.add(particle); }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public void render(LightTexture lightTexture, Camera camera, float partialTick) {
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle p : particles) byType.computeIfAbsent(p.getRenderType(), t -> new ArrayList<>()).add(p);
        byType.forEach((type, list) -> {
            BufferBuilder buffer = type.begin(Tesselator.getInstance());
            if (buffer == null) return;
            for (Particle p : list) p.render(buffer, camera, partialTick);
            if (!buffer.vertices.isEmpty()) BufferUploader.drawWithShader(buffer.buildOrThrow());
        });
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    // Sprites named by the type's particle definition, assets/<ns>/particles/<name>.json.
    static class MutableSpriteSet implements SpriteSet {
        final List<TextureAtlasSprite> sprites = new ArrayList<>();

        MutableSpriteSet(@Nullable ResourceLocation id) {
            if (id == null) return;
            String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
            try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement texture : json.getAsJsonArray("textures")) {
                    ResourceLocation t = ResourceLocation.parse(texture.getAsString());
                    sprites.add(new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath(t.getNamespace(), "particle/" + t.getPath())));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad particle definition " + path, e);
            }
        }

        private TextureAtlasSprite at(int index) {
            // An empty set gives a missingno sprite in this stub; Minecraft's set indexes its list
            // directly, so an empty one fails.
            return sprites.isEmpty() ? new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno")) : sprites.get(index);
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // A lifetime of zero counts as one here, while Minecraft divides by the lifetime as
            // given.
            return at(sprites.isEmpty() ? 0 : age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) { return at(sprites.isEmpty() ? 0 : random.nextInt(sprites.size())); }
    }
}

// Stand-in for Minecraft's ParticleRenderType: how a group of particles begins its buffer.
package net.minecraft.client.particle;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.*;

public interface ParticleRenderType {
    /**
     * Unlike the game's, the sheets set no differing blend state.
     */
    ParticleRenderType PARTICLE_SHEET_OPAQUE = t -> t.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = t -> t.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    ParticleRenderType PARTICLE_SHEET_LIT = t -> t.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    ParticleRenderType NO_RENDER = t -> null;

    // The game's begin also takes the TextureManager; the stand-in has none.
    @Nullable
    BufferBuilder begin(Tesselator tesselator);

    default boolean isTranslucent() { return true; }
}

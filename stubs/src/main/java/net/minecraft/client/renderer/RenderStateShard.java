// Stand-in for Minecraft's RenderStateShard: named render-state pieces, kept as data.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", () -> { }, () -> { });
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> { }, () -> { });
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
    protected static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    protected final String name;

    /**
     * Keeps only the name; the setup and clear actions are dropped, whereas Minecraft runs them
     * around each draw, such as turning blending on for translucency.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> { }, () -> { });
            this.shader = shader;
        }

        public ShaderInstance shader() { return shader.get(); }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() { super("texture", () -> { }, () -> { }); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored and the texture is never bound; Minecraft's shard binds it
         * and sets those filters when applied.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) { this.texture = texture; }

        @Override
        public String toString() { return texture.toString(); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean useCull) { super(useCull ? "cull" : "no_cull", () -> { }, () -> { }); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean useLightmap) { super(useLightmap ? "lightmap" : "no_lightmap", () -> { }, () -> { }); }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean useOverlay) { super(useOverlay ? "overlay" : "no_overlay", () -> { }, () -> { }); }
    }
}

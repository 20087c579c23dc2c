// Stand-in for Minecraft's RenderType: named formats with composite state; the vanilla factories used, one per texture.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> MEMO = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /**
     * Buffer size, crumbling and sort-on-upload are dropped here; Minecraft keeps them to size and
     * order the buffer.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, state);
    }

    /**
     * No shader state is set here, while Minecraft gives each entity render type its own core
     * shader.
     */
    private static RenderType entity(String name, ResourceLocation texture, boolean translucent, boolean cull) {
        return MEMO.computeIfAbsent(name + "|" + texture, k -> create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
                1536, true, translucent, CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(translucent ? TRANSLUCENT_TRANSPARENCY : NO_TRANSPARENCY).setCullState(cull ? CULL : NO_CULL)
                        .setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true)));
    }

    public static RenderType entityCutout(ResourceLocation texture) { return entity("entity_cutout", texture, false, true); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, false, false); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent", texture, true, false); }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, CompositeState state) {
            super(name, format, mode, 0, false, false, () -> { }, () -> { });
            this.state = state;
        }

        @Override
        public String toString() { return "RenderType[" + name + ":" + state.texture + "]"; }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard texture;
        final RenderStateShard[] shards;

        CompositeState(EmptyTextureStateShard texture, RenderStateShard... shards) {
            this.texture = texture;
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard texture = new EmptyTextureStateShard();
            private RenderStateShard shader, transparency = NO_TRANSPARENCY, cull = CULL, lightmap = NO_LIGHTMAP, overlay = NO_OVERLAY;

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) { texture = state; return this; }
            public CompositeStateBuilder setShaderState(ShaderStateShard state) { shader = state; return this; }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) { transparency = state; return this; }
            public CompositeStateBuilder setCullState(CullStateShard state) { cull = state; return this; }
            public CompositeStateBuilder setLightmapState(LightmapStateShard state) { lightmap = state; return this; }
            public CompositeStateBuilder setOverlayState(OverlayStateShard state) { overlay = state; return this; }

            /**
             * The outline flag is ignored in this stub; in Minecraft it decides whether the type
             * affects the entity outline pass.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(texture, shader, transparency, cull, lightmap, overlay);
            }
        }
    }
}

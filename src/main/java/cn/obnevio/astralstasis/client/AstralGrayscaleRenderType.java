/*
 * Builds entity render types that draw a texture through a custom grayscale shader. The mod bus
 * fires the shader registration event, the shader is loaded then and kept in a static field, and
 * each render type reaches it only through a supplier, so types built before loading still pick it
 * up when drawn.
 */
package cn.obnevio.astralstasis.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

@EventBusSubscriber(modid = "astralstasis", bus = EventBusSubscriber.Bus.MOD)
public final class AstralGrayscaleRenderType extends RenderType {
    /**
     * Null until the callback passed in registerShader stores the loaded instance.
     */
    private static ShaderInstance shader;

    /**
     * The supplier reads the field at draw time instead of capturing it now, while it may still be
     * null.
     */
    private static final RenderStateShard.ShaderStateShard GRAYSCALE_SHADER =
            new RenderStateShard.ShaderStateShard(() -> AstralGrayscaleRenderType.shader);

    private AstralGrayscaleRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Each call creates a new type: translucent, unculled, lit, with overlay, and the final true
     * makes it outline-capable.
     */
    public static RenderType forTexture(ResourceLocation texture) {
        return create("astralstasis:grayscale_entity", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, false,
                RenderType.CompositeState.builder()
                        .setShaderState(GRAYSCALE_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .setLightmapState(LIGHTMAP)
                        .setOverlayState(OVERLAY)
                        .createCompositeState(true));
    }

    @SubscribeEvent
    public static void registerShader(final RegisterShadersEvent event) throws IOException {
        // The NEW_ENTITY format here matches forTexture's vertex format, so the vertex data lines
        // up with the shader's inputs.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("astralstasis", "rendertype_astral_grayscale"),
                        DefaultVertexFormat.NEW_ENTITY),
                shader -> AstralGrayscaleRenderType.shader = shader);
    }
}

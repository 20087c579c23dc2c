package cn.obnevio.astralstasis.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the mod event bus because RegisterShadersEvent is fired there; on the Forge bus
 * the shader would never load.
 */
@Mod.EventBusSubscriber(modid = "astralstasis", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AstralGrayscaleRenderType extends RenderType {
    private static ShaderInstance shader;

    /**
     * The supplier reads the static field at draw time, so render types built before the shader
     * loads still pick it up once the callback sets it.
     */
    private static final RenderStateShard.ShaderStateShard GRAYSCALE_SHADER =
            new RenderStateShard.ShaderStateShard(() -> AstralGrayscaleRenderType.shader);

    /**
     * Private and never called; the class extends RenderType only to reach its protected factory
     * and state shards.
     */
    private AstralGrayscaleRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Builds a new render type on every call, so callers should cache the result per texture.
     */
    public static RenderType forTexture(ResourceLocation texture) {
        return m_173215_("astralstasis:grayscale_entity", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(GRAYSCALE_SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110691_(true));
    }

    @SubscribeEvent
    public static void registerShader(final RegisterShadersEvent event) throws IOException {
        // The callback replaces the stored shader each time shaders reload.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("astralstasis", "rendertype_astral_grayscale"),
                        DefaultVertexFormat.f_85812_),
                shader -> AstralGrayscaleRenderType.shader = shader);
    }
}

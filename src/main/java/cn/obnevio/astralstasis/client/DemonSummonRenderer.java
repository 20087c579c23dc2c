/*
 * Draws a DemonSummonEffect as one flat, tinted, translucent square on the ground whose opacity
 * pulses with the entity's age. The base renderer then draws its usual extras. The rune texture
 * serves both for the quad and as the texture location.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.DemonSummonEffect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class DemonSummonRenderer extends EntityRenderer<DemonSummonEffect> {
    private static final ResourceLocation RUNE = ResourceLocation.fromNamespaceAndPath("astralstasis",
            "textures/external/inferno_calls_1.png");
    /**
     * Half the square's width, so it spans 2.9 blocks centred on the entity.
     */
    private static final float RADIUS = 1.45F;

    public DemonSummonRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0;
    }

    @Override
    public void render(DemonSummonEffect effect, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        pose.pushPose();
        // Lifts the quad slightly above the entity's position so it does not z-fight with the
        // floor.
        pose.translate(0.0, 0.015, 0.0);
        // pulse swings between 0.34 and 0.90, which times 255 is 87 to 230. The clamp raises the
        // low end to 90. When the sine is 0, alpha is 158.
        float pulse = (float) (0.62 + 0.28 * Math.sin((effect.tickCount + partialTick) * 0.35));
        int alpha = Math.max(90, Math.min(235, Math.round(255.0F * pulse)));
        VertexConsumer vertices = buffers.getBuffer(RenderType.entityTranslucent(RUNE));
        PoseStack.Pose last = pose.last();
        addVertex(vertices, last, -RADIUS, -RADIUS, 0.0F, 1.0F, alpha, packedLight);
        addVertex(vertices, last, RADIUS, -RADIUS, 1.0F, 1.0F, alpha, packedLight);
        addVertex(vertices, last, RADIUS, RADIUS, 1.0F, 0.0F, alpha, packedLight);
        addVertex(vertices, last, -RADIUS, RADIUS, 0.0F, 0.0F, alpha, packedLight);
        // The pose is popped before super.render, so the base renderer gets a pose without the
        // lift.
        pose.popPose();
        super.render(effect, yaw, partialTick, pose, buffers, packedLight);
    }

    private static void addVertex(VertexConsumer vertices, PoseStack.Pose pose, float x, float z, float u, float v,
            int alpha, int light) {
        // Every vertex lies at local Y 0 with an upward normal and a fixed orange tint, lit by the
        // entity's packed light.
        vertices.addVertex(pose.pose(), x, 0.0F, z)
                .setColor(255, 95, 45, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(DemonSummonEffect effect) {
        return RUNE;
    }
}

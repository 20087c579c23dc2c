/*
 * Draws a holy mark effect as a flat, gold-tinted, translucent square lying on the ground at the
 * entity's position, 4.3 blocks on a side. The frame index is 0 here, so the quad uses the first
 * texture, the same one getTextureLocation reports.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.HolyMarkEffect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class HolyMarkRenderer extends EntityRenderer<HolyMarkEffect> {
    private static final ResourceLocation[] FRAMES = {
            texture("holy_mark_1.png"),
            texture("holy_mark_2.png"),
            texture("holy_mark_3.png"),
            texture("holy_mark_4.png")
    };
    /**
     * Half the side length. The quad spans -2.15 to 2.15 on X and Z.
     */
    private static final float RADIUS = 2.15F;

    private static ResourceLocation texture(String file) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis",
                "textures/external/" + file);
    }

    public HolyMarkRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius means no dark shadow is drawn under the mark.
        shadowRadius = 0F;
    }

    @Override
    public void render(HolyMarkEffect effect,
                       float yaw,
                       float partialTick,
                       PoseStack pose,
                       MultiBufferSource buffers,
                       int packedLight) {
        // 贴地绘制一张水平方形印记；透明混合避免金纹变成硬贴纸。
        int frame = 0;
        // Full vertex alpha. Any transparency comes from the texture through the translucent
        // render type.
        int alpha = 255;
        pose.pushPose();
        // A tiny lift keeps the quad from sharing depth with a surface at exactly the entity's
        // height.
        pose.translate(0D, 0.003D, 0D);
        VertexConsumer vertices = buffers.getBuffer(
                RenderType.entityTranslucent(FRAMES[frame]));
        PoseStack.Pose last = pose.last();
        // The corners go around the square in order. The UVs (0,1), (1,1), (1,0), (0,0) map the
        // whole texture onto it once.
        vertex(vertices, last, -RADIUS, -RADIUS, 0F, 1F, alpha, packedLight);
        vertex(vertices, last, RADIUS, -RADIUS, 1F, 1F, alpha, packedLight);
        vertex(vertices, last, RADIUS, RADIUS, 1F, 0F, alpha, packedLight);
        vertex(vertices, last, -RADIUS, RADIUS, 0F, 0F, alpha, packedLight);
        pose.popPose();
        // Runs after the pose is popped, so the base renderer's shared behaviour sees the
        // untouched pose.
        super.render(effect, yaw, partialTick, pose, buffers, packedLight);
    }

    /**
     * Emits one corner at y=0 in the entity's local plane. The gold colour (255,220,115)
     * multiplies the texture, the normal points up so lighting treats the quad as a floor, and
     * NO_OVERLAY prevents any hurt tint.
     */
    private static void vertex(VertexConsumer c,
                               PoseStack.Pose pose,
                               float x,
                               float z,
                               float u,
                               float v,
                               int alpha,
                               int light) {
        c.addVertex(pose.pose(), x, 0F, z)
                .setColor(255, 220, 115, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0F, 1F, 0F);
    }

    @Override
    public ResourceLocation getTextureLocation(HolyMarkEffect entity) {
        return FRAMES[0];
    }
}

/*
 * Draws the skill effect entity through AstrologerSkillEffectModel, and for the CROSS skill adds a
 * large rotating red sphere during a visibility window. Each sphere is made of three translucent
 * shells. Its timing comes from the effect entity's own age passed to static curves on Astrologer,
 * which give the scale and height. shouldRender replaces frustum culling with a plain 128-block
 * distance test. applyRotations turns the GeckoLib model to the stored casting yaw instead of the
 * entity's rotation. The red sphere applies the same yaw itself, because it is drawn outside the
 * model pass.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.Astrologer;
import cn.obnevio.astralstasis.entity.AstrologerSkillEffect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class AstrologerSkillEffectRenderer extends GeoEntityRenderer<AstrologerSkillEffect> {
    /**
     * Nested shells drawn inner to outer at radii 5.4, 5.7 and 6.0 before the scale is applied.
     */
    private static final ResourceLocation RED_ORB_INNER = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/red_orb_inner.png");
    private static final ResourceLocation RED_ORB_MIDDLE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/red_orb_middle.png");
    private static final ResourceLocation RED_ORB_OUTER = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/red_orb_outer.png");
    /**
     * 32 × 16 gives 512 quads per shell, a finer mesh for a much larger sphere.
     */
    private static final int LONGITUDE_SEGMENTS = 32;
    private static final int LATITUDE_SEGMENTS = 16;

    public AstrologerSkillEffectRenderer(EntityRendererProvider.Context context) {
        super(context, new AstrologerSkillEffectModel());
        shadowRadius = 0.0f;
    }

    @Override
    public boolean shouldRender(AstrologerSkillEffect effect, Frustum camera, double x, double y, double z) {
        // Compares squared distances with 16384, so no square root is taken. The frustum argument
        // is not consulted, so the effect draws even when its bounding box is off-screen.
        return effect.distanceToSqr(x, y, z) < 128.0 * 128.0;
    }

    @Override
    public void render(AstrologerSkillEffect entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        // The GeckoLib model is drawn for every skill; only CROSS continues to the red sphere.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        if (entity.getSkill() != Astrologer.CROSS) {
            return;
        }

        // Uses the effect entity's age, not the Astrologer's skill tick.
        float tick = entity.tickCount + partialTick;
        if (tick < Astrologer.RED_GIANT_VISIBLE_START || tick > Astrologer.RED_GIANT_VISIBLE_END) {
            return;
        }
        // Both curves are read at the same fractional tick, so the growth and rise stay in step.
        float scale = Astrologer.redGiantAppear(tick);
        float y = (float) Astrologer.redGiantY(tick);

        poseStack.pushPose();
        // Order matters: face the casting yaw, lift, scale, then spin 2.1° per tick about Y and
        // tilt 12° about X. Because each rotation acts in the frame already transformed, the tilt
        // axis turns with the spin, and one full turn takes about 171 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - entity.getCastingYaw()));
        poseStack.translate(0.0, y, 0.0);
        poseStack.scale(scale, scale, scale);
        poseStack.mulPose(Axis.YP.rotationDegrees(tick * 2.1f));
        poseStack.mulPose(Axis.XP.rotationDegrees(12.0f));

        renderSphere(poseStack, buffers, RED_ORB_INNER, 7.2f * 0.75f);
        renderSphere(poseStack, buffers, RED_ORB_MIDDLE, 7.6f * 0.75f);
        renderSphere(poseStack, buffers, RED_ORB_OUTER, 8.0f * 0.75f);

        poseStack.popPose();
    }

    @Override
    protected void applyRotations(AstrologerSkillEffect entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick) {
        // Replaces the superclass behaviour without calling it, so rotationYaw and ageInTicks are
        // ignored and the model faces only the casting yaw.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - entity.getCastingYaw()));
    }

    /**
     * Same UV-sphere construction as the Astrologer's orbs, but every vertex is full-bright, so
     * world light does not darken it.
     */
    private static void renderSphere(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture, float radius) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(texture));
        PoseStack.Pose pose = poseStack.last();
        for (int latitude = 0; latitude < LATITUDE_SEGMENTS; latitude++) {
            float v0 = latitude / (float) LATITUDE_SEGMENTS;
            float v1 = (latitude + 1) / (float) LATITUDE_SEGMENTS;
            float phi0 = (v0 - 0.5f) * Mth.PI;
            float phi1 = (v1 - 0.5f) * Mth.PI;
            for (int longitude = 0; longitude < LONGITUDE_SEGMENTS; longitude++) {
                float u0 = longitude / (float) LONGITUDE_SEGMENTS;
                float u1 = (longitude + 1) / (float) LONGITUDE_SEGMENTS;
                float theta0 = u0 * Mth.TWO_PI;
                float theta1 = u1 * Mth.TWO_PI;
                sphereVertex(consumer, pose, radius, theta0, phi1, u0, 1.0f - v1);
                sphereVertex(consumer, pose, radius, theta1, phi1, u1, 1.0f - v1);
                sphereVertex(consumer, pose, radius, theta1, phi0, u1, 1.0f - v0);
                sphereVertex(consumer, pose, radius, theta0, phi0, u0, 1.0f - v0);
            }
        }
    }

    private static void sphereVertex(VertexConsumer consumer, PoseStack.Pose pose, float radius, float theta, float phi,
                                     float u, float v) {
        float cosPhi = Mth.cos(phi);
        float nx = cosPhi * Mth.sin(theta);
        float ny = Mth.sin(phi);
        float nz = cosPhi * Mth.cos(theta);
        // Position and normal share the unit direction, as in the Astrologer renderer; the light
        // is fixed at FULL_BRIGHT.
        consumer.addVertex(pose.pose(), nx * radius, ny * radius, nz * radius)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, nx, ny, nz);
    }
}

/*
 * Draws the Astrologer through GeckoLib using an inline model that returns the same three
 * resources for every entity, then adds geometry of its own on top. render hides the entity
 * completely during the CROSS skill until the interpolated skill tick reaches CROSS_DESCENT_START.
 * Otherwise it lifts the pose by FLOAT_HEIGHT and then delegates to the superclass, so the model,
 * the per-bone orb layer and the halo drawn afterwards all share the raised pose. Every pushPose
 * on each return path is matched by a popPose, so the caller's stack stays balanced.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.Astrologer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtil;

/**
 * GeckoLib renderer for the Astrologer: draws the model raised and scaled, adds textured orb spheres
 * on two named bones, and draws a spinning halo during the arrival window of skill 4.
 */
public final class AstrologerRenderer extends GeoEntityRenderer<Astrologer> {
    /**
     * Also sizes the shadow in the constructor, giving 0.45 × 0.7 = 0.315.
     */
    private static final float MODEL_SCALE = 0.7f;
    /**
     * Vertical lift in blocks, applied in render before the superclass draws the model.
     */
    private static final float FLOAT_HEIGHT = 0.25f;

    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/mage_cat.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/mage_cat.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/mage_cat.animation.json");
    /**
     * Three nested shells, drawn inner, middle, outer at 0.90, 0.95 and 1.0 times ORB_RADIUS.
     */
    private static final ResourceLocation ORB_INNER = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/block/astral_lectern/orb_inner.png");
    private static final ResourceLocation ORB_MIDDLE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/block/astral_lectern/orb_middle.png");
    private static final ResourceLocation ORB_OUTER = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/block/astral_lectern/orb_outer.png");
    /**
     * The halo reads only a small sub-rectangle of this texture; its UVs are written as pixel
     * counts over 320 by 128.
     */
    private static final ResourceLocation SPELL_TEXTURE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/astrologer_skill_effects.png");
    /**
     * Radius of the outer shell; the inner and middle shells come out at about 0.2086 and 0.2202.
     */
    private static final float ORB_RADIUS = 0.23175f;
    /**
     * 24 × 12 gives 288 quads per sphere, so the two orb bones with three shells each emit 1728
     * quads per frame.
     */
    private static final int LONGITUDE_SEGMENTS = 24;
    private static final int LATITUDE_SEGMENTS = 12;

    public AstrologerRenderer(EntityRendererProvider.Context context) {
        // The anonymous model ignores its entity argument, so every Astrologer shares one
        // geometry, texture and animation set.
        super(context, new GeoModel<>() {
            @Override
            public ResourceLocation getModelResource(Astrologer entity) { return MODEL; }

            @Override
            public ResourceLocation getTextureResource(Astrologer entity) { return TEXTURE; }

            @Override
            public ResourceLocation getAnimationResource(Astrologer entity) { return ANIMATION; }
        });

        withScale(MODEL_SCALE);
        // The layer is called for every bone while super.render runs, so the orbs follow the
        // animated bones.
        addRenderLayer(new AnimatedOrbLayer(this));
        shadowRadius = 0.45f * MODEL_SCALE;
    }

    @Override
    public void render(Astrologer entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        // Adding partialTick interpolates between server ticks, so the skill timing compares
        // smoothly against fractional thresholds.
        float tick = entity.getSkillTick() + partialTick;
        // Returning before super.render skips the model, its layers and anything the superclass
        // draws for this entity.
        boolean beforeCrossDescent = entity.getActiveSkill() == Astrologer.CROSS && tick < Astrologer.CROSS_DESCENT_START;
        if (beforeCrossDescent) {
            return;
        }

        // Everything up to the matching pop is drawn in the lifted frame.
        poseStack.pushPose();
        poseStack.translate(0.0, FLOAT_HEIGHT, 0.0);
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        // After an invisible entity is handled by the superclass, the halo is skipped; the pop
        // keeps the stack balanced on this early return.
        if (entity.isInvisible()) {
            poseStack.popPose();
            return;
        }

        // The entity's own age drives the spin, so the halo keeps turning even while the skill
        // tick stays the same.
        float time = entity.tickCount + partialTick;
        // Together with the early return, the halo shows only from CROSS_DESCENT_START up to skill
        // tick 168 inclusive.
        if (entity.getActiveSkill() == Astrologer.CROSS && tick <= 168.0f) {
            poseStack.pushPose();
            // The halo is a ring around the Y axis, so this yaw only shifts where its segments
            // start.
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - entityYaw));
            renderArrivalHalo(poseStack, buffers, packedLight, time);
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    @Override
    protected void renderNameTag(Astrologer entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers,
                                 int packedLight, float partialTick) {
        poseStack.pushPose();
        // Adds 1.235 blocks to whatever offset the superclass uses for the tag, and pops right
        // after so the shift does not leak.
        poseStack.translate(0.0, 1.235, 0.0);
        super.renderNameTag(entity, displayName, poseStack, buffers, packedLight, partialTick);
        poseStack.popPose();
    }

    /**
     * Adds geometry only on the bones named left_astral_orb and right_astral_orb; every other bone
     * returns at once.
     */
    private static final class AnimatedOrbLayer extends GeoRenderLayer<Astrologer> {
        private AnimatedOrbLayer(AstrologerRenderer renderer) {
            super(renderer);
        }

        @Override
        public void renderForBone(PoseStack poseStack, Astrologer entity, GeoBone bone, RenderType renderType,
                                  MultiBufferSource buffers, VertexConsumer buffer, float partialTick, int packedLight,
                                  int packedOverlay) {
            if (!bone.getName().equals("left_astral_orb") && !bone.getName().equals("right_astral_orb")) {
                return;
            }

            poseStack.pushPose();
            // Moves the origin to the bone's pivot so the concentric spheres centre on it.
            RenderUtil.translateToPivotPoint(poseStack, bone);
            // Drawn smallest first; each translucent shell encloses the one before it.
            renderSphere(poseStack, buffers, ORB_INNER, ORB_RADIUS * 0.90f, packedLight);
            renderSphere(poseStack, buffers, ORB_MIDDLE, ORB_RADIUS * 0.95f, packedLight);
            renderSphere(poseStack, buffers, ORB_OUTER, ORB_RADIUS, packedLight);
            poseStack.popPose();
        }
    }

    /**
     * Builds a UV sphere from latitude bands running from the south pole (phi = −π/2) to the north
     * pole (π/2), with one four-vertex quad per band and slice. For latitude 0, v goes from 0 to
     * 1/12 and phi from −90° to −75°. The texture's v is flipped so its top row lands at the north
     * pole. In the polar bands cos(phi) is 0, so two corners of each quad meet at the pole and it
     * collapses to a triangle.
     */
    private static void renderSphere(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture, float radius, int packedLight) {
        // Each texture gets its own translucent entity buffer, so each shell goes to a separate
        // render type.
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

                // Corners are emitted upper-left, upper-right, lower-right, lower-left, and this
                // order sets the quad's winding.
                sphereVertex(consumer, pose, radius, theta0, phi1, u0, 1.0f - v1, packedLight);
                sphereVertex(consumer, pose, radius, theta1, phi1, u1, 1.0f - v1, packedLight);
                sphereVertex(consumer, pose, radius, theta1, phi0, u1, 1.0f - v0, packedLight);
                sphereVertex(consumer, pose, radius, theta0, phi0, u0, 1.0f - v0, packedLight);
            }
        }
    }

    /**
     * Draws a flat ring at height 1.35 from 16 quads between radii 0.42 and 0.74. The ring turns
     * by time × 0.035 radians, one full turn per about 180 ticks. Every segment reuses the same UV
     * rectangle, so the strip's pattern repeats 16 times around the ring.
     */
    private static void renderArrivalHalo(PoseStack poseStack, MultiBufferSource buffers, int packedLight, float time) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(SPELL_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        int segments = 16;
        float innerRadius = 0.42f;
        float outerRadius = 0.74f;
        float y = 1.35f;
        float spin = time * 0.035f;

        for (int i = 0; i < segments; i++) {
            float angle0 = spin + i * Mth.TWO_PI / segments;
            float angle1 = spin + (i + 1) * Mth.TWO_PI / segments;
            float u0 = 0.0f;
            // The rectangle spans 42 by 5 pixels in the corner of the 320 by 128 spell texture.
            float u1 = 42.0f / 320.0f;
            float v0 = 0.0f;
            float v1 = 5.0f / 128.0f;

            haloVertex(consumer, pose, outerRadius, angle0, y, u0, v0, packedLight);
            haloVertex(consumer, pose, outerRadius, angle1, y, u1, v0, packedLight);
            haloVertex(consumer, pose, innerRadius, angle1, y, u1, v1, packedLight);
            haloVertex(consumer, pose, innerRadius, angle0, y, u0, v1, packedLight);
        }
    }

    /**
     * sin for x and cos for z put angle 0 on +Z. The normal points straight up, and the vertex is
     * tinted pale blue at alpha 210.
     */
    private static void haloVertex(VertexConsumer consumer, PoseStack.Pose pose, float radius, float angle, float y,
                                   float u, float v, int packedLight) {
        float x = Mth.sin(angle) * radius;
        float z = Mth.cos(angle) * radius;
        consumer.addVertex(pose.pose(), x, y, z)
                .setColor(170, 210, 255, 210)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);
    }

    /**
     * The unit direction built from theta and phi is both the position before scaling by the
     * radius and the lighting normal. For example, theta = 0 and phi = 0 give (0, 0, radius) with
     * normal (0, 0, 1).
     */
    private static void sphereVertex(VertexConsumer consumer, PoseStack.Pose pose, float radius, float theta, float phi,
                                     float u, float v, int packedLight) {
        float cosPhi = Mth.cos(phi);
        float nx = cosPhi * Mth.sin(theta);
        float ny = Mth.sin(phi);
        float nz = cosPhi * Mth.cos(theta);
        consumer.addVertex(pose.pose(), nx * radius, ny * radius, nz * radius)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, nx, ny, nz);
    }
}

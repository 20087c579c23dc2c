/*
 * Renders the clockwork robot with a GeckoLib model and, while it has a beam target, a
 * guardian-style beam from its eyes to the target's middle. render draws the model first, then
 * asks the robot for its target. renderGuardianBeam reads the robot's charge and rotates a pose so
 * its local Y axis points along the beam. It then emits two crossed strips plus an end cap into
 * one cutout buffer. Both ends are interpolated with partialTick, so the beam follows moving
 * entities smoothly between ticks.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.ClockworkRobot;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class ClockworkRobotRenderer extends GeoEntityRenderer<ClockworkRobot> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/jiqiren.png");
    private static final ResourceLocation GUARDIAN_BEAM = ResourceLocation.withDefaultNamespace("textures/entity/guardian_beam.png");
    /**
     * Cutout without back-face culling, so each single beam quad shows from both sides.
     */
    private static final RenderType BEAM_RENDER_TYPE = RenderType.entityCutoutNoCull(GUARDIAN_BEAM);

    public ClockworkRobotRenderer(EntityRendererProvider.Context context) {
        // An anonymous model that returns the same model, texture and animation paths for every
        // robot.
        super(context, new GeoModel<>() {
            @Override
            public ResourceLocation getModelResource(ClockworkRobot entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/jiqiren.geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(ClockworkRobot entity) {
                return TEXTURE;
            }

            @Override
            public ResourceLocation getAnimationResource(ClockworkRobot entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/jiqiren.animation.json");
            }
        });
        shadowRadius = 0.48F;
    }

    @Override
    public void render(ClockworkRobot robot, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        super.render(robot, entityYaw, partialTick, poseStack, buffers, packedLight);
        LivingEntity target = robot.getActiveBeamTarget();
        // With no target, nothing beyond the model is drawn.
        if (target != null) {
            renderGuardianBeam(robot, target, partialTick, poseStack, buffers);
        }
    }

    private static void renderGuardianBeam(ClockworkRobot robot, LivingEntity target, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers) {
        float charge = robot.getBeamAttackScale(partialTick);
        float time = robot.tickCount + partialTick;
        float eyeHeight = robot.getEyeHeight();
        poseStack.pushPose();
        // The pose moves up to eye height to match start, which is also measured from the eyes.
        poseStack.translate(0.0F, eyeHeight, 0.0F);
        Vec3 end = position(target, target.getBbHeight() * 0.5, partialTick);
        Vec3 start = position(robot, eyeHeight, partialTick);
        Vec3 direction = end.subtract(start);
        // One block is added to the measured distance, so the beam runs a little past the target's
        // middle.
        float length = (float) (direction.length() + 1.0);
        direction = direction.normalize();
        // After normalizing, acos of the Y component gives the angle from straight up, so a beam
        // pointing straight up has pitch 0. The yaw rotation turns the pose toward the horizontal
        // heading before the pitch tilts Y onto the beam.
        float pitch = (float) Math.acos(direction.y);
        float yaw = (float) Math.atan2(direction.z, direction.x);
        poseStack.mulPose(Axis.YP.rotationDegrees((((float) Math.PI / 2.0F) - yaw) * (180.0F / (float) Math.PI)));
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch * (180.0F / (float) Math.PI)));

        float spin = time * 0.05F * -1.5F;
        // Squaring the charge keeps the colour low until late in the charge. Charge 0 gives
        // (64,32,128), charge 0.5 gives (111,79,112) and charge 1 gives (255,223,64).
        float power = charge * charge;
        int red = 64 + (int) (power * 191.0F);
        int green = 32 + (int) (power * 191.0F);
        int blue = 128 - (int) (power * 64.0F);
        float inner = 0.2F;
        float outer = 0.282F;
        // Outer points at radius 0.282 sit on the diagonals and form the end cap. Inner points at
        // radius 0.2 come in pairs half a turn apart, giving two crossed strips. All of them turn
        // with spin, which falls by 0.075 radians per tick.
        float x1 = Mth.cos(spin + (float) Math.PI * 0.75F) * outer;
        float z1 = Mth.sin(spin + (float) Math.PI * 0.75F) * outer;
        float x2 = Mth.cos(spin + (float) Math.PI * 0.25F) * outer;
        float z2 = Mth.sin(spin + (float) Math.PI * 0.25F) * outer;
        float x3 = Mth.cos(spin + (float) Math.PI * 1.25F) * outer;
        float z3 = Mth.sin(spin + (float) Math.PI * 1.25F) * outer;
        float x4 = Mth.cos(spin + (float) Math.PI * 1.75F) * outer;
        float z4 = Mth.sin(spin + (float) Math.PI * 1.75F) * outer;
        float ix1 = Mth.cos(spin + (float) Math.PI) * inner;
        float iz1 = Mth.sin(spin + (float) Math.PI) * inner;
        float ix2 = Mth.cos(spin) * inner;
        float iz2 = Mth.sin(spin) * inner;
        float ix3 = Mth.cos(spin + (float) Math.PI / 2.0F) * inner;
        float iz3 = Mth.sin(spin + (float) Math.PI / 2.0F) * inner;
        float ix4 = Mth.cos(spin + (float) Math.PI + (float) Math.PI / 2.0F) * inner;
        float iz4 = Mth.sin(spin + (float) Math.PI + (float) Math.PI / 2.0F) * inner;
        // Because * and % group left to right, this is (time*0.5)%1, so the texture scrolls one
        // full unit every two ticks. vEnd repeats the texture 2.5 times per block of beam.
        float vStart = -1.0F + time * 0.5F % 1.0F;
        float vEnd = length * 2.5F + vStart;

        VertexConsumer consumer = buffers.getBuffer(BEAM_RENDER_TYPE);
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        // Two strips that use the left half of the texture (U 0 to 0.4999), each running from the
        // origin to length.
        vertex(consumer, matrix, pose, ix1, length, iz1, red, green, blue, 0.4999F, vEnd);
        vertex(consumer, matrix, pose, ix1, 0.0F, iz1, red, green, blue, 0.4999F, vStart);
        vertex(consumer, matrix, pose, ix2, 0.0F, iz2, red, green, blue, 0.0F, vStart);
        vertex(consumer, matrix, pose, ix2, length, iz2, red, green, blue, 0.0F, vEnd);
        vertex(consumer, matrix, pose, ix3, length, iz3, red, green, blue, 0.4999F, vEnd);
        vertex(consumer, matrix, pose, ix3, 0.0F, iz3, red, green, blue, 0.4999F, vStart);
        vertex(consumer, matrix, pose, ix4, 0.0F, iz4, red, green, blue, 0.0F, vStart);
        vertex(consumer, matrix, pose, ix4, length, iz4, red, green, blue, 0.0F, vEnd);
        // The cap uses the right half of the texture and flips between its top and bottom halves
        // each tick.
        float frameV = robot.tickCount % 2 == 0 ? 0.5F : 0.0F;
        vertex(consumer, matrix, pose, x1, length, z1, red, green, blue, 0.5F, frameV + 0.5F);
        vertex(consumer, matrix, pose, x2, length, z2, red, green, blue, 1.0F, frameV + 0.5F);
        vertex(consumer, matrix, pose, x4, length, z4, red, green, blue, 1.0F, frameV);
        vertex(consumer, matrix, pose, x3, length, z3, red, green, blue, 0.5F, frameV);
        poseStack.popPose();
    }

    /**
     * Interpolates between the previous and current tick positions, adding yOffset to Y only.
     */
    private static Vec3 position(LivingEntity entity, double yOffset, float partialTick) {
        return new Vec3(Mth.lerp(partialTick, entity.xOld, entity.getX()),
                Mth.lerp(partialTick, entity.yOld, entity.getY()) + yOffset,
                Mth.lerp(partialTick, entity.zOld, entity.getZ()));
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, PoseStack.Pose pose, float x, float y,
            float z, int red, int green, int blue, float u, float v) {
        // Full-bright light and a fixed upward normal make the beam look the same in dark places;
        // alpha is always 255.
        consumer.addVertex(matrix, x, y, z)
                .setColor(red, green, blue, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}

// Stand-in for GeckoLib's GeoEntityRenderer: render() animates the model (controllers, handleAnimations), runs
// preRender, renderRecursively per bone and the render layers, and emits one quad per visible bone at its pivot.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtil;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public T getAnimatable() { return animatable; }

    public long getInstanceId(T animatable) { return animatable.getId(); }

    @Override
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Nullable
    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        return animatable.isInvisible() ? null : model.getRenderType(animatable, texture);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        animatable = entity;
        poseStack.pushPose();
        int packedOverlay = OverlayTexture.NO_OVERLAY;
        int color = 0xFFFFFFFF;
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        RenderType renderType = getRenderType(entity, getTextureLocation(entity), bufferSource, partialTick);
        VertexConsumer buffer = renderType == null ? null : bufferSource.getBuffer(renderType);
        // No pre- or post-render events are posted and no postRender step runs. GeckoLib's
        // renderer fires its render events around these calls.
        preRender(poseStack, entity, baked, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, color);
        for (GeoRenderLayer<T> layer : renderLayers)
            layer.preRender(poseStack, entity, baked, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        actuallyRender(poseStack, entity, baked, renderType, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, color);
        applyRenderLayers(poseStack, entity, baked, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay, color);
        poseStack.popPose();
        renderFinal(poseStack, entity, baked, bufferSource, buffer, partialTick, packedLight, packedOverlay, color);
        animatable = null;
    }

    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource,
                          @Nullable VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        if (!isReRender && (scaleWidth != 1 || scaleHeight != 1))
            poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
    }

    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, @Nullable RenderType renderType,
                               MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int colour) {
        poseStack.pushPose();
        LivingEntity living = animatable instanceof LivingEntity l ? l : null;
        float bodyRot = living == null ? 0 : living.yBodyRotO + partialTick * (((living.yBodyRot - living.yBodyRotO) % 360 + 540) % 360 - 180);
        applyRotations(animatable, poseStack, animatable.tickCount + partialTick, bodyRot, partialTick);
        if (!isReRender) {
            Vec3 velocity = animatable.getDeltaMovement();
            boolean moving = (Math.abs(velocity.x) + Math.abs(velocity.z)) / 2 >= 0.015
                    || animatable.getX() != animatable.xo || animatable.getZ() != animatable.zo;
            long instanceId = getInstanceId(animatable);
            // limbSwing is always 0 here and limbSwingAmount is only 0 or 1. GeckoLib passes a
            // living entity's walk-animation position and speed instead.
            AnimationState<T> state = new AnimationState<>(animatable, 0, moving ? 1 : 0, partialTick, moving);
            getGeoModel().handleAnimations(animatable, instanceId, state, partialTick);
        }
        poseStack.translate(0, 0.01f, 0);
        if (buffer != null)
            for (GeoBone bone : model.topLevelBones())
                renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        poseStack.popPose();
    }

    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // This only turns the model to face the body yaw. GeckoLib's version also tips a dying
        // living entity over and handles sleeping and upside-down entities.
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - rotationYaw));
    }

    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        poseStack.pushPose();
        RenderUtil.prepMatrixForBone(poseStack, bone);
        renderCubesOfBone(poseStack, bone, buffer, packedLight, packedOverlay, colour);
        if (!isReRender)
            for (GeoRenderLayer<T> layer : renderLayers)
                layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        renderChildBones(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        poseStack.popPose();
    }

    public void renderChildBones(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                                 VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        if (bone.isHidingChildren())
            return;
        for (GeoBone child : bone.getChildBones())
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
    }

    // Stand-in: bones carry no cubes, so a visible bone is one small quad at its pivot.
    public void renderCubesOfBone(PoseStack poseStack, GeoBone bone, VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        if (bone.isHidden())
            return;
        PoseStack.Pose pose = poseStack.last();
        float x = bone.getPivotX() / 16f, y = bone.getPivotY() / 16f, z = bone.getPivotZ() / 16f, d = 1 / 32f;
        float[][] corners = {{-d, -d}, {d, -d}, {d, d}, {-d, d}};
        for (float[] c : corners)
            buffer.addVertex(pose.pose(), x + c[0], y + c[1], z)
                    .setColor(colour >> 16 & 255, colour >> 8 & 255, colour & 255, colour >>> 24)
                    .setUv(c[0] > 0 ? 1 : 0, c[1] > 0 ? 1 : 0)
                    .setOverlay(packedOverlay)
                    .setLight(packedLight)
                    .setNormal(pose, 0, 0, 1);
    }

    public void applyRenderLayers(PoseStack poseStack, T animatable, BakedGeoModel model, @Nullable RenderType renderType,
                                  MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, float partialTick,
                                  int packedLight, int packedOverlay, int colour) {
        for (GeoRenderLayer<T> layer : renderLayers)
            layer.render(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
    }

    public void renderFinal(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                            @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay, int colour) {
        // This draws no leash for a leashed Mob, which GeckoLib's renderFinal does. The call to
        // EntityRenderer.render still handles the name tag.
        super.render(animatable, 0, partialTick, poseStack, bufferSource, packedLight);
    }
}

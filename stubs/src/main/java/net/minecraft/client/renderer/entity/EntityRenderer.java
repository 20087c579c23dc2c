// Stand-in for Minecraft's EntityRenderer: culling, name tags (recorded as labels) and the render entry point.
package net.minecraft.client.renderer.entity;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    // No lighting in the stand-in: every entity is lit fully.
    public final int getPackedLightCoords(T entity, float partialTick) { return LightTexture.FULL_BRIGHT; }

    /**
     * Skips the entity's own distance check and its noCulling flag, which the game tests first, so
     * only the frustum test on the box grown by 0.5 decides.
     */
    public boolean shouldRender(T entity, Frustum camera, double camX, double camY, double camZ) {
        return camera.isVisible(entity.getBoundingBox().inflate(0.5));
    }

    public Vec3 getRenderOffset(T entity, float partialTick) { return Vec3.ZERO; }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (shouldShowName(entity)) { renderNameTag(entity, entity.getDisplayName(), poseStack, bufferSource, packedLight, partialTick); }
    }

    protected boolean shouldShowName(T entity) { return entity.isCustomNameVisible() && entity.hasCustomName(); }

    public abstract ResourceLocation getTextureLocation(T entity);

    public Font getFont() { return font; }

    protected void renderNameTag(T entity, Component displayName, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            float partialTick) {
        if (entityRenderDispatcher.distanceToSqr(entity) > 4096.0) return;
        poseStack.pushPose();
        poseStack.translate(0.0F, entity.getBbHeight() + 0.5F, 0.0F);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        poseStack.scale(0.025F, -0.025F, 0.025F);
        if (bufferSource instanceof MultiBufferSource.BufferSource recording) {
            recording.labels.add(new MultiBufferSource.Label(displayName, poseStack.last().pose().transformPosition(new Vector3f())));
        }
        poseStack.popPose();
    }
}

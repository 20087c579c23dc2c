/*
 * Draws the demon wither turret entity by feeding the vanilla wither model layer into a
 * DemonWitherModel and skinning it with the vanilla wither texture. The base MobRenderer gets a
 * shadow radius of 1.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.DemonWitherTurret;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class DemonWitherTurretRenderer extends MobRenderer<DemonWitherTurret, DemonWitherModel> {
    /**
     * The texture is in the minecraft namespace, so a resource pack that replaces the vanilla
     * wither skin also changes how the turret looks.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/wither/wither.png");
    public DemonWitherTurretRenderer(EntityRendererProvider.Context context) { super(context, new DemonWitherModel(context.bakeLayer(ModelLayers.WITHER)), 1f); }
    /**
     * The scale is the identity, so the turret is drawn at the model's own size. Changing these
     * factors resizes it along each axis.
     */
    @Override protected void scale(DemonWitherTurret entity, PoseStack stack, float partialTick) { stack.scale(1f, 1f, 1f); }
    @Override public ResourceLocation getTextureLocation(DemonWitherTurret entity) { return TEXTURE; }
}

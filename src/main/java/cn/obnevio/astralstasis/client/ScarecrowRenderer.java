/*
 * Renders the scarecrow entity through GeckoLib. An inline model returns the same model, texture
 * and animation locations for every instance, ignoring the entity argument, and the renderer draws
 * it at 0.8 scale.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.ScarecrowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** GeckoLib renderer for the scarecrow. */
public final class ScarecrowRenderer extends GeoEntityRenderer<ScarecrowEntity> {

    public ScarecrowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GeoModel<ScarecrowEntity>() {
            @Override public ResourceLocation getModelResource(ScarecrowEntity entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/scarecrow.geo.json");
            }
            @Override public ResourceLocation getTextureResource(ScarecrowEntity entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/scarecrow.png");
            }
            @Override public ResourceLocation getAnimationResource(ScarecrowEntity entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/scarecrow.animation.json");
            }
        });
        // withScale resizes the model evenly at render time. shadowRadius is the vanilla
        // ground-shadow radius in blocks, set larger here than for the pumpkin bomb.
        this.withScale(0.8f); this.shadowRadius = 0.24f;
    }
}

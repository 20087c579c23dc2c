/*
 * A GeckoLib renderer for the golden allay entity. Its anonymous GeoModel returns fixed geometry,
 * texture and animation paths in the astralstasis namespace, and it sets a small shadow.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.GoldenAllayEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class GoldenAllayRenderer extends GeoEntityRenderer<GoldenAllayEntity> {
    public GoldenAllayRenderer(EntityRendererProvider.Context c) {
        // Each getter ignores the entity it is given, so every instance shares the same three
        // assets.
        super(c, new GeoModel<>() {
            @Override
            public ResourceLocation getModelResource(GoldenAllayEntity e) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/golden_allay.geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(GoldenAllayEntity e) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/golden_allay.png");
            }

            @Override
            public ResourceLocation getAnimationResource(GoldenAllayEntity e) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/golden_allay.animation.json");
            }
        });
        // A small shadow radius of 0.20, set after super so it overrides the default.
        shadowRadius = 0.20f;
    }
}

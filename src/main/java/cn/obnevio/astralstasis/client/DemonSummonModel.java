/*
 * Supplies GeckoLib with the model, texture and animation paths for DemonSummonEffect, all in the
 * astralstasis namespace. Each method ignores the entity it is given and returns the same fixed
 * location.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.DemonSummonEffect;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class DemonSummonModel extends GeoModel<DemonSummonEffect> {
    @Override
    public ResourceLocation getModelResource(DemonSummonEffect object) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/demon_summon.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DemonSummonEffect object) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/external/inferno_calls_1.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DemonSummonEffect object) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/demon_summon.animation.json");
    }
}

/*
 * Renders the steam bomb entity through GeckoLib as a pumpkin projectile. An inline model returns
 * the same model, texture and animation locations for every entity instance, and the renderer
 * shrinks the result to 0.55 scale with a small shadow.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.SteamBomb;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** GeckoLib renderer drawing the steam bomb as a pumpkin projectile. */
public final class PumpkinBombRenderer extends GeoEntityRenderer<SteamBomb> {

    public PumpkinBombRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GeoModel<SteamBomb>() {
            @Override public ResourceLocation getModelResource(SteamBomb entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/pumpkin_projectile.geo.json");
            }
            @Override public ResourceLocation getTextureResource(SteamBomb entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/pumpkin_projectile.png");
            }
            @Override public ResourceLocation getAnimationResource(SteamBomb entity) {
                return ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/pumpkin_projectile.animation.json");
            }
        });
        // withScale scales the whole GeckoLib model evenly. shadowRadius sets the radius, in
        // blocks, of the round ground shadow the vanilla renderer draws.
        this.withScale(0.55f); this.shadowRadius = 0.12f;
    }
}

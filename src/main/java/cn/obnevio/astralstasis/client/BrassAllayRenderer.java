/*
 * Draws the Brass Allay with a GeckoLib model that returns fixed resources for every entity, plus
 * an item layer. For each bone, the layer asks for a stack: the "youshou" bone gets the entity's
 * current main-hand item and every other bone gets an empty stack. The layer draws every returned
 * stack with the third-person right-hand transform.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.BrassAllay;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

/**
 * GeckoLib renderer for the Brass Allay, showing its main-hand item on the "youshou" bone.
 */
public final class BrassAllayRenderer extends GeoEntityRenderer<BrassAllay> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/brass_allay.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/brass_allay.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/brass_allay.animation.json");

    public BrassAllayRenderer(EntityRendererProvider.Context context) {
        super(context, new GeoModel<>() {
            @Override
            public ResourceLocation getModelResource(BrassAllay entity) {
                return MODEL;
            }

            @Override
            public ResourceLocation getTextureResource(BrassAllay entity) {
                return TEXTURE;
            }

            @Override
            public ResourceLocation getAnimationResource(BrassAllay entity) {
                return ANIMATION;
            }
        });
        // Shadow radius in blocks.
        shadowRadius = 0.28f;
        addRenderLayer(new BlockAndItemGeoLayer<>(this) {
            @Override
            protected ItemStack getStackForBone(GeoBone bone, BrassAllay animatable) {
                // Read each frame, so a change to the main hand shows up right away.
                return bone.getName().equals("youshou") ? animatable.getMainHandItem() : ItemStack.EMPTY;
            }

            @Override
            protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, BrassAllay animatable) {
                // Always the third-person right-hand transform, whatever the bone or item.
                return ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            }
        });
    }
}

/*
 * Runs only on the client, on the mod event bus. registerWingLayers binds the four wing
 * ModelLayerLocations to factories on TransformationWingModel and TransformationWingMembraneModel;
 * models are later baked under these keys. addLayers gives every player skin renderer a
 * FormArmorLayer built from the event's model set.
 */
package cn.obnevio.astralstasis.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class DemonElytraLayer {
    /**
     * Each location uses the layer name "main", and the key used for baking must match the one
     * registered here.
     */
    public static final ModelLayerLocation DEMON_WINGS = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("astralstasis", "form_demon_wings"), "main");
    public static final ModelLayerLocation ANGEL_WINGS = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("astralstasis", "form_angel_wings"), "main");
    public static final ModelLayerLocation DEMON_WING_MEMBRANES = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("astralstasis", "form_demon_wing_membranes"), "main");
    public static final ModelLayerLocation ANGEL_WING_MEMBRANES = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("astralstasis", "form_angel_wing_membranes"), "main");

    private DemonElytraLayer() {
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        EntityModelSet models = event.getEntityModels();
        // Covers every player skin model the event reports, and skips a null renderer instead of
        // failing.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.addLayer(new FormArmorLayer(renderer, models));
            }
        }
    }

    @SubscribeEvent
    public static void registerWingLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(DEMON_WINGS, TransformationWingModel::createDemonLayer);
        event.registerLayerDefinition(ANGEL_WINGS, TransformationWingModel::createAngelLayer);
        event.registerLayerDefinition(DEMON_WING_MEMBRANES, TransformationWingMembraneModel::createDemonLayer);
        event.registerLayerDefinition(ANGEL_WING_MEMBRANES, TransformationWingMembraneModel::createAngelLayer);
    }
}

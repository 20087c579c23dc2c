// Stand-in for Minecraft's LayerDefinitions: the vanilla layers this mod bakes (player, elytra, wither).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.*;

public class LayerDefinitions {
    /**
     * Holds only these five layers; Minecraft's map covers every vanilla model, so any other
     * location makes bakeLayer throw here.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        roots.put(ModelLayers.ELYTRA, ElytraModel.createLayer());
        roots.put(ModelLayers.WITHER, wither());
        roots.put(ModelLayers.ZOMBIE, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64));
        return roots;
    }

    private static LayerDefinition wither() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("shoulders", CubeListBuilder.create().texOffs(0, 16).addBox(-10.0F, 3.9F, -0.5F, 20.0F, 3.0F, 3.0F), PartPose.ZERO);
        float tilt = 0.20420352F;
        root.addOrReplaceChild("ribcage", CubeListBuilder.create().texOffs(0, 22).addBox(0.0F, 0.0F, 0.0F, 3.0F, 10.0F, 3.0F)
                .texOffs(24, 22).addBox(-4.0F, 1.5F, 0.5F, 11.0F, 2.0F, 2.0F).addBox(-4.0F, 4.0F, 0.5F, 11.0F, 2.0F, 2.0F)
                .addBox(-4.0F, 6.5F, 0.5F, 11.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(-2.0F, 6.9F, -0.5F, tilt, 0.0F, 0.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(12, 22).addBox(0.0F, 0.0F, 0.0F, 3.0F, 6.0F, 3.0F),
                PartPose.offsetAndRotation(-2.0F, 6.9F + (float) Math.cos(tilt) * 10.0F, -0.5F + (float) Math.sin(tilt) * 10.0F, 0.83252203F, 0.0F, 0.0F));
        root.addOrReplaceChild("center_head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.ZERO);
        CubeListBuilder side = CubeListBuilder.create().texOffs(32, 0).addBox(-4.0F, -4.0F, -4.0F, 6.0F, 6.0F, 6.0F);
        root.addOrReplaceChild("right_head", side, PartPose.offset(-8.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("left_head", side, PartPose.offset(10.0F, 4.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }
}

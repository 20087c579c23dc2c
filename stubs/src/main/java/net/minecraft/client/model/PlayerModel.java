// Stand-in for Minecraft's PlayerModel: the humanoid model with wide or slim arms (no overlay layers).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.*;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * The slim flag is dropped here, while Minecraft keeps it to shift held items on slim arms.
     */
    public PlayerModel(ModelPart root, boolean slim) { super(root); }

    public static MeshDefinition createMesh(CubeDeformation deformation, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(deformation, 0.0F);
        float width = slim ? 3.0F : 4.0F;
        float y = slim ? 2.5F : 2.0F;
        mesh.getRoot().addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, width, 12.0F, 4.0F, deformation), PartPose.offset(5.0F, y, 0.0F));
        mesh.getRoot().addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(slim ? -2.0F : -3.0F, -2.0F, -2.0F, width, 12.0F, 4.0F, deformation), PartPose.offset(-5.0F, y, 0.0F));
        return mesh;
    }
}

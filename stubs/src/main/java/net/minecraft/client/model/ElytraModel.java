// Stand-in for Minecraft's ElytraModel: two wings posed for standing, crouching or gliding.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ElytraModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public ElytraModel(ModelPart root) {
        leftWing = root.getChild("left_wing");
        rightWing = root.getChild("right_wing");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeDeformation grow = new CubeDeformation(1.0F);
        root.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(22, 0).addBox(-10.0F, 0.0F, 0.0F, 10.0F, 20.0F, 2.0F, grow),
                PartPose.offsetAndRotation(5.0F, 0.0F, 0.0F, 0.2617994F, 0.0F, -0.2617994F));
        root.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(22, 0).mirror().addBox(0.0F, 0.0F, 0.0F, 10.0F, 20.0F, 2.0F, grow),
                PartPose.offsetAndRotation(-5.0F, 0.0F, 0.0F, 0.2617994F, 0.0F, 0.2617994F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float xRot = 0.2617994F;
        float zRot = -0.2617994F;
        float y = 0.0F;
        float yRot = 0.0F;
        if (entity.isFallFlying()) {
            float f = 1.0F;
            Vec3 motion = entity.getDeltaMovement();
            if (motion.y < 0.0) f = 1.0F - (float) Math.pow(-motion.normalize().y, 1.5);
            xRot = f * 0.34906584F + (1.0F - f) * xRot;
            zRot = f * (-(float) Math.PI / 2.0F) + (1.0F - f) * zRot;
        } else if (entity.isShiftKeyDown()) {
            xRot = 0.6981317F;
            zRot = -(float) Math.PI / 4.0F;
            y = 3.0F;
            yRot = 0.08726646F;
        }
        // The angles go straight onto the wings for every entity, whereas Minecraft eases a client
        // player's wings toward them each frame through values kept on the player.
        leftWing.y = y;
        leftWing.xRot = xRot;
        leftWing.zRot = zRot;
        leftWing.yRot = yRot;
        rightWing.yRot = -leftWing.yRot;
        rightWing.y = leftWing.y;
        rightWing.xRot = leftWing.xRot;
        rightWing.zRot = -leftWing.zRot;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        leftWing.render(poseStack, buffer, packedLight, packedOverlay, color);
        rightWing.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}

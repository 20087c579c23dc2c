/*
 * Defines two flat wing meshes, demon and angel, and a shared model that flaps them. Both layer
 * definitions create root children named "left" and "right", which the constructor looks up, so
 * one model class can render either mesh. setupAnim overwrites each wing's z rotation every frame,
 * and renderToBuffer draws the whole root.
 */
package cn.obnevio.astralstasis.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;

public final class TransformationWingMembraneModel extends EntityModel<AbstractClientPlayer> {
    private final ModelPart root;
    private final ModelPart left;
    private final ModelPart right;

    public TransformationWingMembraneModel(ModelPart root) {
        this.root = root;
        this.left = root.getChild("left");
        this.right = root.getChild("right");
    }

    /**
     * Each demon wing is one 22x15 plane that is 0.25 thick. The right box spans -22..0 so it
     * extends toward -X, mirroring the left wing.
     */
    public static LayerDefinition createDemonLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("left", CubeListBuilder.create().texOffs(0, 0).addBox(0.0F, -5.0F, 0.0F, 22.0F, 15.0F, 0.25F), PartPose.offsetAndRotation(1.6F, 3.0F, 2.35F, 0.16F, 0.0F, -0.1F));
        root.addOrReplaceChild("right", CubeListBuilder.create().texOffs(0, 0).addBox(-22.0F, -5.0F, 0.0F, 22.0F, 15.0F, 0.25F), PartPose.offsetAndRotation(-1.6F, 3.0F, 2.35F, 0.16F, 0.0F, 0.1F));
        return LayerDefinition.create(mesh, 48, 192);
    }

    public static LayerDefinition createAngelLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        addAngelWing(root, "left", 1.45F, false);
        addAngelWing(root, "right", -1.45F, true);
        return LayerDefinition.create(mesh, 96, 2016);
    }

    /**
     * Builds a wing from three feather panels. The middle panel is offset by the primary panel's
     * 7.3 width, and the outer panel is pushed further out and back and yawed twice as far (0.78
     * versus 0.39 radians). For the mirrored wing, sign flips the offsets and yaws and the boxes
     * start at negative x, so the panels grow toward -X.
     */
    private static void addAngelWing(PartDefinition root, String name, float offsetX, boolean mirrored) {
        float sign = mirrored ? -1.0F : 1.0F;
        float primaryStart = mirrored ? -7.3F : 0.0F;
        float featherStart = mirrored ? -6.8F : 0.0F;
        // The parent part has no cubes and only positions and tilts its three child panels.
        PartDefinition wing = root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.offsetAndRotation(offsetX, 1.8F, 2.5F, 0.10F, 0.0F, sign * 0.05F));
        // The panels use texture columns 0, 32 and 64 of the sheet.
        wing.addOrReplaceChild("primary", CubeListBuilder.create().texOffs(0, 0).addBox(primaryStart, -7.0F, 0.0F, 7.3F, 22.0F, 0.25F), PartPose.ZERO);
        wing.addOrReplaceChild("middle", CubeListBuilder.create().texOffs(32, 0).addBox(featherStart, -7.0F, 0.0F, 6.8F, 22.0F, 0.25F), PartPose.offsetAndRotation(sign * 7.3F, 0.0F, 0.0F, 0.0F, sign * 0.39F, 0.0F));
        wing.addOrReplaceChild("outer", CubeListBuilder.create().texOffs(64, 0).addBox(featherStart, -7.0F, 0.0F, 6.8F, 22.0F, 0.25F), PartPose.offsetAndRotation(sign * 13.4F, 0.0F, 2.7F, 0.0F, sign * 0.78F, 0.0F));
    }

    @Override
    public void setupAnim(AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Flap amplitude is 0.08 radians over a period of 2π / 0.18, about 35 ticks. The base
        // angles of ∓0.1 match the demon rest pose, and they also replace the ±0.05 tilt given to
        // the angel wings.
        float flap = (float) Math.sin(ageInTicks * 0.18F) * 0.08F;
        left.zRot = -0.1F - flap;
        right.zRot = 0.1F + flap;
    }

    public void renderToBuffer(PoseStack pose, VertexConsumer vertices, int light, int overlay, int color) {
        root.render(pose, vertices, light, overlay, color);
    }
}

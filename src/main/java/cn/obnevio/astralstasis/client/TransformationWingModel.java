/*
 * Builds and animates a pair of back wings drawn on a player. Two static builders produce either a
 * bony four-segment mesh on a 32x32 texture or a single-crest mesh on a 112x112 texture. The
 * constructor picks the baked "left" and "right" parts out of whichever mesh was baked. Each
 * frame, setupAnim overwrites both wings' z rotation with a small sine flap, and renderToBuffer
 * then draws the root, which carries both wings and their children.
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

public final class TransformationWingModel extends EntityModel<AbstractClientPlayer> {
    private final ModelPart root;
    private final ModelPart left;
    private final ModelPart right;

    /**
     * The baked root must have children named "left" and "right"; both layer builders create them,
     * so either layer can back this model.
     */
    public TransformationWingModel(ModelPart root) {
        this.root = root;
        this.left = root.getChild("left");
        this.right = root.getChild("right");
    }

    /**
     * Each wing is an empty pivot behind the shoulders holding a 3x3x2 joint cube tilted 0.78 rad
     * outward, plus the bone chain. The right wing repeats the left with the x offset and z
     * rotation negated.
     */
    public static LayerDefinition createDemonLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition left = root.addOrReplaceChild("left", CubeListBuilder.create(),
                PartPose.offsetAndRotation(1.6F, 3.0F, 2.4F, 0.16F, 0.0F, -0.10F));
        left.addOrReplaceChild("joint", CubeListBuilder.create()
                        .texOffs(0, 14).addBox(-1.5F, -1.5F, -0.8F, 3.0F, 3.0F, 2.0F),
                PartPose.rotation(0.0F, 0.0F, -0.78F));
        addDemonBones(left, false);

        PartDefinition right = root.addOrReplaceChild("right", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.6F, 3.0F, 2.4F, 0.16F, 0.0F, 0.10F));
        right.addOrReplaceChild("joint", CubeListBuilder.create()
                        .texOffs(0, 14).addBox(-1.5F, -1.5F, -0.8F, 3.0F, 3.0F, 2.0F),
                PartPose.rotation(0.0F, 0.0F, 0.78F));
        addDemonBones(right, true);
        return LayerDefinition.create(mesh, 32, 32);
    }

    public static LayerDefinition createAngelLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The rest z rotations of -0.05 and 0.05 are replaced by setupAnim's -0.10 and 0.10 base
        // once the model is animated.
        PartDefinition left = root.addOrReplaceChild("left", CubeListBuilder.create(),
                PartPose.offsetAndRotation(1.45F, 1.8F, 2.55F, 0.10F, 0.0F, -0.05F));
        addAngelFeathers(left, false);

        PartDefinition right = root.addOrReplaceChild("right", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.45F, 1.8F, 2.55F, 0.10F, 0.0F, 0.05F));
        addAngelFeathers(right, true);
        return LayerDefinition.create(mesh, 112, 112);
    }

    /**
     * Lays four ever-thinner cubes along a curve, each further out and lower (x 3.3 to 13.5, y 1.1
     * to 9.2) and tilted more (0.38 to 1.15 rad). For the right wing, s = -1 negates the offset
     * and rotation, and each box starts at minus its width so it grows toward -x; for bone_a that
     * puts the box at x -5.2..0 instead of 0..5.2.
     */
    private static void addDemonBones(PartDefinition wing, boolean mirrored) {
        float s = mirrored ? -1.0F : 1.0F;
        float x0 = mirrored ? -5.2F : 0.0F;
        float xOuter = mirrored ? -4.4F : 0.0F;
        float xTip = mirrored ? -3.4F : 0.0F;
        float xCap = mirrored ? -2.3F : 0.0F;
        wing.addOrReplaceChild("bone_a", CubeListBuilder.create()
                        .texOffs(6, 8).addBox(x0, -0.7F, -0.45F, 5.2F, 1.4F, 1.0F),
                PartPose.offsetAndRotation(s * 3.3F, 1.1F, 0.0F, 0.0F, 0.0F, s * 0.38F));
        wing.addOrReplaceChild("bone_b", CubeListBuilder.create()
                        .texOffs(9, 8).addBox(xOuter, -0.6F, -0.40F, 4.4F, 1.2F, 0.85F),
                PartPose.offsetAndRotation(s * 7.8F, 3.0F, 0.0F, 0.0F, 0.0F, s * 0.72F));
        wing.addOrReplaceChild("bone_c", CubeListBuilder.create()
                        .texOffs(10, 10).addBox(xTip, -0.5F, -0.35F, 3.4F, 1.0F, 0.70F),
                PartPose.offsetAndRotation(s * 11.2F, 6.2F, 0.0F, 0.0F, 0.0F, s * 0.95F));
        wing.addOrReplaceChild("tip", CubeListBuilder.create()
                        .texOffs(11, 11).addBox(xCap, -0.4F, -0.30F, 2.3F, 0.8F, 0.60F),
                PartPose.offsetAndRotation(s * 13.5F, 9.2F, 0.0F, 0.0F, 0.0F, s * 1.15F));
    }

    /**
     * Only the crest is added here.
     */
    private static void addAngelFeathers(PartDefinition wing, boolean mirrored) {
        float s = mirrored ? -1.0F : 1.0F;
        wing.addOrReplaceChild("crest", CubeListBuilder.create()
                        .texOffs(0, 48).addBox(-1.5F, -2.0F, -0.8F, 3.0F, 3.0F, 2.0F),
                PartPose.rotation(0.0F, 0.0F, s * 0.78F));
    }
    @Override
    public void setupAnim(AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // A 0.08 rad flap with a phase step of 0.18 per tick, so one cycle takes about 35 ticks.
        // Left then ranges -0.18..-0.02 and right 0.02..0.18, keeping the wings mirrored.
        float flap = (float) Math.sin(ageInTicks * 0.18F) * 0.08F;
        left.zRot = -0.10F - flap;
        right.zRot = 0.10F + flap;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer vertices,
                               int light, int overlay, int color) {
        // Rendering the root draws both wings and all their child cubes with the rotations set in
        // setupAnim.
        root.render(pose, vertices, light, overlay, color);
    }
}

/*
 * Defines and animates a small entity model made of two chain rings, one above the other, that
 * turn together about the vertical axis. createLayer describes the mesh on a 16x16 texture, and
 * the ModelPart baked from it is handed to the constructor as root. Each ring is an empty parent
 * part holding four straight side bars plus four diagonal corner bars. setupAnim sets only the
 * root's yaw from the entity's age, and renderToBuffer draws the whole tree with the caller's
 * light, overlay and colour.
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
import net.minecraft.world.entity.LivingEntity;

public final class AngelContractChainModel extends EntityModel<LivingEntity> {
    /**
     * Both rings are children of this part, so setting its yRot turns them as one.
     */
    private final ModelPart root;

    public AngelContractChainModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The rings sit 8 model units apart vertically, at offsets 3 and 11, and every box samples
        // the texture from offset 0,0.
        addRing(root, "upper", 3.0F);
        addRing(root, "lower", 11.0F);
        return LayerDefinition.create(mesh, 16, 16);
    }

    /**
     * The sides form a square ring: north spans x -4..4 at z -7..-6, south the same at z 6..7, and
     * west and east mirror them on the x axis, leaving the corners open.
     */
    private static void addRing(PartDefinition root, String name, float y) {
        PartDefinition ring = root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.offset(0.0F, y, 0.0F));
        ring.addOrReplaceChild("north", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -0.45F, -7.0F, 8.0F, 0.9F, 1.0F), PartPose.ZERO);
        ring.addOrReplaceChild("south", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -0.45F, 6.0F, 8.0F, 0.9F, 1.0F), PartPose.ZERO);
        ring.addOrReplaceChild("west", CubeListBuilder.create().texOffs(0, 0).addBox(-7.0F, -0.45F, -4.0F, 1.0F, 0.9F, 8.0F), PartPose.ZERO);
        ring.addOrReplaceChild("east", CubeListBuilder.create().texOffs(0, 0).addBox(6.0F, -0.45F, -4.0F, 1.0F, 0.9F, 8.0F), PartPose.ZERO);
        addCorner(ring, "nw", -5.0F, -5.0F, -0.78F);
        addCorner(ring, "ne", 5.0F, -5.0F, 0.78F);
        addCorner(ring, "sw", -5.0F, 5.0F, 0.78F);
        addCorner(ring, "se", 5.0F, 5.0F, -0.78F);
    }

    /**
     * Each corner bar is 6.4 long and centred on its pivot at (±5, ±5), turned about 45 degrees.
     * nw and se share one sign and ne and sw the other, so each bar lies along the diagonal that
     * bridges the two side ends at its corner.
     */
    private static void addCorner(PartDefinition ring, String name, float x, float z, float rotation) {
        ring.addOrReplaceChild(name, CubeListBuilder.create().texOffs(0, 0).addBox(-3.2F, -0.45F, -0.5F, 6.4F, 0.9F, 1.0F),
                PartPose.offsetAndRotation(x, 0.0F, z, 0.0F, rotation, 0.0F));
    }

    @Override
    public void setupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // The rings gain 0.035 rad per tick, so one full turn takes about 180 ticks (2π / 0.035 ≈
        // 179.5).
        root.yRot = ageInTicks * 0.035F;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer vertices, int light, int overlay, int color) {
        root.render(pose, vertices, light, overlay, color);
    }
}

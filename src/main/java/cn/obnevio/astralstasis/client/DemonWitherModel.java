/*
 * Animates a three-headed model. The constructor looks up five named children of the root, so the
 * baked model must contain those exact names or getChild fails. setupAnim converts head yaw and
 * pitch from degrees to radians and points all three heads the same way, while the ribcage and
 * tail sway on a cosine of age.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.DemonWitherTurret;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class DemonWitherModel extends HierarchicalModel<DemonWitherTurret> {
    private final ModelPart root;
    private final ModelPart centerHead;
    private final ModelPart rightHead;
    private final ModelPart leftHead;
    private final ModelPart ribcage;
    private final ModelPart tail;

    public DemonWitherModel(ModelPart root) {
        this.root = root;
        this.centerHead = root.getChild("center_head");
        this.rightHead = root.getChild("right_head");
        this.leftHead = root.getChild("left_head");
        this.ribcage = root.getChild("ribcage");
        this.tail = root.getChild("tail");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(DemonWitherTurret entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        centerHead.yRot = netHeadYaw * ((float) Math.PI / 180.0F);
        centerHead.xRot = headPitch * ((float) Math.PI / 180.0F);
        rightHead.yRot = centerHead.yRot;
        rightHead.xRot = centerHead.xRot;
        leftHead.yRot = centerHead.yRot;
        leftHead.xRot = centerHead.xRot;
        // cos(age*0.1) repeats about every 63 ticks. In step, the ribcage tilts between 0.015 and
        // 0.115 radians and the tail between 0.17 and 0.33.
        ribcage.xRot = 0.065F + 0.05F * Mth.cos(ageInTicks * 0.1F);
        tail.xRot = 0.25F + 0.08F * Mth.cos(ageInTicks * 0.1F);
    }
}

// Stand-in for Minecraft's ModelPart: named children, pose, visibility; render emits each cube's 6 faces as quads.
package net.minecraft.client.model.geom;

import java.util.*;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; }
    public void resetPose() { loadPose(initialPose); }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = yScale = zScale = 1.0F;
    }

    public void copyFrom(ModelPart part) {
        x = part.x;
        y = part.y;
        z = part.z;
        xRot = part.xRot;
        yRot = part.yRot;
        zRot = part.zRot;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) for (Cube cube : cubes) cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) poseStack.scale(xScale, yScale, zScale);
    }

    public static class Cube {
        private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        private final float u0, v0, u1, v1;

        public Cube(int texCoordU, int texCoordV, float originX, float originY, float originZ, float dimensionX, float dimensionY,
                float dimensionZ, float growX, float growY, float growZ, boolean mirror, float texScaleU, float texScaleV) {
            minX = originX - growX;
            minY = originY - growY;
            minZ = originZ - growZ;
            maxX = originX + dimensionX + growX;
            maxY = originY + dimensionY + growY;
            maxZ = originZ + dimensionZ + growZ;
            // Every face samples the same dimensionX by dimensionY rectangle at the texture
            // offset, and mirroring only swaps the u bounds; Minecraft unfolds the box so each
            // face gets its own region offset by the depth, and its mirroring also reorders faces
            // and corners.
            float uA = texCoordU / texScaleU, uB = (texCoordU + dimensionX) / texScaleU;
            u0 = mirror ? uB : uA;
            u1 = mirror ? uA : uB;
            v0 = texCoordV / texScaleV;
            v1 = (texCoordV + dimensionY) / texScaleV;
        }

        // Each face: 4 corners (bit 4 = max x, 2 = max y, 1 = max z), its normal, the box's texture region.
        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            Vector3f p = new Vector3f();
            Vector3f n = new Vector3f();
            float[][] uv = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
            for (int f = 0; f < 6; f++) {
                pose.transformNormal(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2], n);
                for (int c = 0; c < 4; c++) {
                    int corner = FACES[f][c];
                    pose.pose().transformPosition(((corner & 4) != 0 ? maxX : minX) / 16.0F, ((corner & 2) != 0 ? maxY : minY) / 16.0F,
                            ((corner & 1) != 0 ? maxZ : minZ) / 16.0F, p);
                    buffer.addVertex(p.x(), p.y(), p.z(), color, uv[c][0], uv[c][1], packedOverlay, packedLight, n.x(), n.y(), n.z());
                }
            }
        }
    }
}

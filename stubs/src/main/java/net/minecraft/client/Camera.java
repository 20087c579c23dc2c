// Stand-in for Minecraft's Camera: position and rotation taken from the viewing entity's eyes.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private Entity entity;
    private boolean detached;

    // Stand-in for setup(BlockGetter, Entity, boolean, boolean, float): at the entity's eyes, or 4 blocks off when detached (no collision).
    public void setup(Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        // Rotation comes from the entity's current angles, with no interpolation by partialTick,
        // and pitch is negated whenever thirdPersonReverse is set; Minecraft interpolates the view
        // angles and flips yaw and pitch only when detached.
        setRotation(entity.getYRot() + (detached && thirdPersonReverse ? 180.0F : 0.0F), thirdPersonReverse ? -entity.getXRot() : entity.getXRot());
        setPosition(entity.getEyePosition(partialTick));
        if (detached) {
            Vector3f look = getLookVector();
            setPosition(position.add(-look.x() * 4.0, -look.y() * 4.0, -look.z() * 4.0));
        }
    }

    public void setAnglesInternal(float yRot, float xRot) { setRotation(yRot, xRot); }
    public boolean isDetached() { return detached; }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180.0F), -xRot * ((float) Math.PI / 180.0F), 0.0F);
    }

    protected void setPosition(Vec3 position) { this.position = position; }
    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Quaternionf rotation() { return rotation; }
    public Vector3f getLookVector() { return rotation.transform(new Vector3f(0.0F, 0.0F, -1.0F)); }
    public Entity getEntity() { return entity; }
}

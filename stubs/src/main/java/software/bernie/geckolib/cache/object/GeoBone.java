// Stand-in for GeckoLib's GeoBone: a named bone of a baked model with pivot, rotation, visibility and children.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private boolean hidden;
    private boolean childrenHidden;
    private float pivotX, pivotY, pivotZ;
    private float rotX, rotY, rotZ;
    private final float[] initial = new float[3];

    public GeoBone(@Nullable GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() { return name; }

    @Nullable
    public GeoBone getParent() { return parent; }

    public List<GeoBone> getChildBones() { return children; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public void setChildrenHidden(boolean hideChildren) { this.childrenHidden = hideChildren; }

    public boolean isHidingChildren() { return childrenHidden; }

    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }
    public void setPivotX(float v) { pivotX = v; }
    public void setPivotY(float v) { pivotY = v; }
    public void setPivotZ(float v) { pivotZ = v; }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setRotX(float v) { rotX = v; }
    public void setRotY(float v) { rotY = v; }
    public void setRotZ(float v) { rotZ = v; }

    /**
     * This overwrites the saved rotation on every call. GeckoLib's GeoBone keeps its first
     * snapshot and ignores later calls.
     */
    public void saveInitialSnapshot() {
        initial[0] = rotX;
        initial[1] = rotY;
        initial[2] = rotZ;
    }

    // Stand-in: puts the rotation back to the geo file's, before each frame's animation.
    public void resetToInitialSnapshot() {
        rotX = initial[0];
        rotY = initial[1];
        rotZ = initial[2];
    }
}

// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: random strolls, rarer when not in water.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability;
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 0.001F); }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.probability = probability;
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        // Unlike Minecraft, positions here need not be on land, and a failed in-water pick gives
        // null.
        if (mob.isInWaterOrBubble()) return DefaultRandomPos.getPos(mob, 15, 7);
        return mob.getRandom().nextFloat() >= probability ? DefaultRandomPos.getPos(mob, 10, 7) : super.getPosition();
    }
}

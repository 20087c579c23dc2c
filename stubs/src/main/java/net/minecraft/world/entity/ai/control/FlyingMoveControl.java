// Stand-in for Minecraft's FlyingMoveControl: moves like MoveControl using the flying speed when the mob has one.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    protected double speed() {
        // This ignores whether the mob is on the ground; Minecraft uses flying speed only in the
        // air.
        return speedModifier * (mob.getAttributes().hasAttribute(Attributes.FLYING_SPEED) ? mob.getAttributeValue(Attributes.FLYING_SPEED)
                : mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
    }

    @Override
    public void tick() {
        if (operation == Operation.MOVE_TO) mob.setNoGravity(true);
        else if (!hoversInPlace) mob.setNoGravity(false);
        super.tick();
    }
}

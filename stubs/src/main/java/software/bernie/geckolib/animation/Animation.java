// Stand-in for GeckoLib's Animation: one clip of an animation file (name, length in ticks, loop type).
package software.bernie.geckolib.animation;

/**
 * Unlike GeckoLib's Animation, this record holds no bone keyframes, so clips move no bones.
 */
public record Animation(String name, double length, LoopType loopType) {
    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
}

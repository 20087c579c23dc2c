// Stand-in for GeckoLib's AnimationController: runs its handler each frame and steps through the stages of the
// RawAnimation it was told to play, using the clip lengths of the model's animation file (no keyframes).
package software.bernie.geckolib.animation;

import java.util.function.Function;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected int transitionLength;
    protected Function<T, Double> animationSpeedModifier = a -> 1d;
    protected RawAnimation currentRawAnimation;
    protected Animation currentAnimation;
    protected State animationState = State.STOPPED;
    protected boolean needsAnimationReload;
    protected boolean justStarted;
    protected int stageIndex;
    protected double stageStartTick;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() { return name; }

    public State getAnimationState() { return animationState; }

    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }

    public Animation getCurrentAnimation() { return currentAnimation; }

    public AnimationController<T> setAnimationSpeedHandler(Function<T, Double> speedModFunction) {
        this.animationSpeedModifier = speedModFunction;
        return this;
    }

    public void forceAnimationReset() { needsAnimationReload = true; }

    public void stop() {
        animationState = State.STOPPED;
        currentAnimation = null;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
        } else if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation)) {
            currentRawAnimation = rawAnimation;
            needsAnimationReload = false;
            justStarted = true;
            stageIndex = 0;
            // The controller goes straight to RUNNING here and transitionLength is never read,
            // whereas GeckoLib's controller first enters TRANSITIONING and blends into the new
            // animation over that many ticks.
            animationState = State.RUNNING;
        }
    }

    // Called by GeoModel.handleAnimations each frame with the animatable's animation clock in ticks.
    public void process(GeoModel<T> model, AnimationState<T> state, double seekTime) {
        state.withController(this);
        if (stateHandler.handle(state) == PlayState.STOP || currentRawAnimation == null) {
            stop();
            needsAnimationReload = true;
            return;
        }
        if (justStarted) {
            justStarted = false;
            stageStartTick = seekTime;
        }
        if (animationState == State.STOPPED)
            return;
        // From here the stub only tracks the stage, clip and state. It writes no keyframe values
        // to any bone, unlike GeckoLib's controller, so bones keep their geo-file rotation unless
        // setCustomAnimations changes them.
        double speed = animationSpeedModifier.apply(animatable);
        while (true) {
            RawAnimation.Stage stage = currentRawAnimation.getAnimationStages().get(stageIndex);
            Animation clip = model.getAnimation(animatable, stage.animationName());
            if (clip == null) {
                System.err.println("[GeckoLib] Unable to find animation: " + stage.animationName() + " for " + animatable.getClass().getSimpleName());
                stop();
                return;
            }
            currentAnimation = clip;
            Animation.LoopType loop = stage.loopType() == Animation.LoopType.DEFAULT ? clip.loopType() : stage.loopType();
            double elapsed = (seekTime - stageStartTick) * speed;
            if (loop == Animation.LoopType.LOOP || elapsed < clip.length()) {
                animationState = State.RUNNING;
                return;
            }
            if (loop == Animation.LoopType.HOLD_ON_LAST_FRAME) {
                animationState = State.PAUSED;
                return;
            }
            if (stageIndex + 1 >= currentRawAnimation.getAnimationStages().size()) {
                stop();
                return;
            }
            stageIndex++;
            stageStartTick += speed > 0 ? clip.length() / speed : 0;
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }
}

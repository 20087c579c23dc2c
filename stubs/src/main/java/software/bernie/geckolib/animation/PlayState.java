// Stand-in for GeckoLib's PlayState: what a controller's handler asks for.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}

package cn.obnevio.astralstasis.compat;

import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;

/** Runs the supplied work only when the given dist is the client. */
public final class DistExecutor {
    private DistExecutor() {
    }

    /**
     * The supplier is only called on the client, so client-only classes referenced inside it are
     * not touched on other dists.
     */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> work) {
        if (dist == Dist.CLIENT) {
            work.get().run();
        }
    }
}

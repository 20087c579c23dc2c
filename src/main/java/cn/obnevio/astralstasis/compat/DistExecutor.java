package cn.obnevio.astralstasis.compat;

import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** Runs the supplied work only when the given dist is the side this process runs as. */
public final class DistExecutor {
    private DistExecutor() {
    }

    /**
     * The supplier is only called on the given dist, so client-only classes referenced inside it
     * are not touched on a dedicated server.
     */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> work) {
        if (dist == FMLEnvironment.dist) {
            work.get().run();
        }
    }
}

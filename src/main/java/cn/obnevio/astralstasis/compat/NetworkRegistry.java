package cn.obnevio.astralstasis.compat;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Creates channels for the legacy message-style network API; the arguments are not used. */
public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    /**
     * Every call returns a new independent channel; name, protocol and predicates have no effect.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocol,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        return new SimpleChannel();
    }
}

// Stand-in for Minecraft's FeatureFlagSet: a bit set of enabled feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet of() {
        return new FeatureFlagSet(0L);
    }

    /**
     * Compares masks only; Minecraft's isSubsetOf and equals also require both sets to share one
     * flag universe.
     */
    public boolean isSubsetOf(FeatureFlagSet other) {
        return (mask & ~other.mask) == 0L;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet f && f.mask == mask;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mask);
    }
}

/*
 * Builds a NeoForge config spec with two bounded integer settings under the celestial_domain
 * section, both in seconds, and hands them to callers converted into game ticks.
 */
package cn.obnevio.astralstasis.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AstralConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue DURATION_SECONDS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("celestial_domain");
        COOLDOWN_SECONDS = builder
                .comment("Cooldown measured from the moment the domain ends.")
                .defineInRange("cooldown_seconds", 22, 1, 3600);
        DURATION_SECONDS = builder
                .comment("How long the celestial domain remains active, in seconds.")
                .defineInRange("duration_seconds", 8, 1, 600);
        builder.pop();
        SPEC = builder.build();
    }

    private AstralConfig() {
    }

    /**
     * Converts at 20 ticks per second: the default 22 seconds gives 440 ticks, and the cap of 3600
     * gives 72000.
     */
    public static int cooldownTicks() {
        return COOLDOWN_SECONDS.get() * 20;
    }

    public static int durationTicks() {
        // The default 8 seconds gives 160 ticks, and the range 1 to 600 gives 20 to 12000 ticks.
        return DURATION_SECONDS.get() * 20;
    }
}

/*
 * Registers three simple particle types in the astralstasis namespace through a deferred register,
 * each built lazily from a supplier when the particle registry is populated.
 */
package cn.obnevio.astralstasis.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    private ModParticles() {}

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "astralstasis");

    /**
     * The true argument is the override-limiter flag, so spawning these particles skips the
     * client's particle-amount limiting that would otherwise drop some of them.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TAROT_SONIC =
            PARTICLES.register("tarot_sonic", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STARGAZE_FIREWORK =
            PARTICLES.register("stargaze_firework", () -> new SimpleParticleType(true));

    /**
     * Same construction as the other two; the registry name is what particle JSON and spawn
     * commands use, for example astralstasis:red_stargaze_firework.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RED_STARGAZE_FIREWORK =
            PARTICLES.register("red_stargaze_firework", () -> new SimpleParticleType(true));
}

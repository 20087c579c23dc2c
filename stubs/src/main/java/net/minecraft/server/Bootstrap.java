// Stand-in for Minecraft's Bootstrap: loads the vanilla holder classes so their entries are in BuiltInRegistries.
package net.minecraft.server;

/**
 * Only these holder classes are loaded here; vanilla bootstrap also freezes and checks the
 * built-in registries.
 */
public class Bootstrap {
    private static volatile boolean isBootstrapped;

    public static void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        for (String name : new String[]{"world.level.block.Blocks", "world.level.material.Fluids", "sounds.SoundEvents", "core.particles.ParticleTypes",
                "core.component.DataComponents", "world.effect.MobEffects", "world.entity.ai.attributes.Attributes", "world.entity.EntityType", "world.item.Items"}) {
            try {
                Class.forName("net.minecraft." + name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
    }
}

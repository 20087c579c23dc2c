// Stand-in for Minecraft's Fluids: empty and water, registered as minecraft:<id>.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    /**
     * Plain Fluid here; Minecraft's water is a FlowingFluid source.
     */
    public static final Fluid WATER = register("water", new Fluid());

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }
}

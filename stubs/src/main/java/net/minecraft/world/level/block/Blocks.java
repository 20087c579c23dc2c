// Stand-in for Minecraft's Blocks: the vanilla blocks this mod names (plus air and water), registered as minecraft:<id>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().air()));
    /**
     * Water is a plain Block here that only reports a water fluid state; Minecraft's water is a
     * LiquidBlock with a level property.
     */
    public static final Block WATER = register("water", new Block(BlockBehaviour.Properties.of().noCollission().strength(100.0F)) {
        @Override
        protected FluidState getFluidState(BlockState state) { return Fluids.WATER.defaultFluidState(); }
    });
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F)));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(BlockBehaviour.Properties.of().lightLevel(s -> 7).strength(5.0F, 1200.0F)));
    public static final Block LIGHT = register("light", new LightBlock(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.8F).noOcclusion().noCollission().lightLevel(LightBlock.LIGHT_EMISSION)));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}

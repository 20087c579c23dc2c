// Stand-in for Minecraft's LightBlock: an invisible block giving light of its LEVEL.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    public static final ToIntFunction<BlockState> LIGHT_EMISSION = state -> state.getValue(LEVEL);

    public LightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only LEVEL is set; Minecraft's light block also has a waterlogged property.
        registerDefaultState(new BlockState(this, Map.of(LEVEL, 15)));
    }
}

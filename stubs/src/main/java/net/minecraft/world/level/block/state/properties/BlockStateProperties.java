// Stand-in for Minecraft's BlockStateProperties: the shared properties the stand-in uses.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
}

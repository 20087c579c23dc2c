// Stand-in for Minecraft's ClipContext: a ray from/to with block and fluid modes.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    // Stand-in: whether the ray stops at this block (every solid block is a full cube here).
    public boolean stopsAt(BlockState state) {
        boolean shape = block == Block.COLLIDER || block == Block.FALLDAMAGE_RESETTING ? state.blocksMotion() : !state.isAir() && state.getFluidState().isEmpty();
        // SOURCE_ONLY and WATER stop at any fluid here, unlike the game.
        return shape || fluid != Fluid.NONE && !state.getFluidState().isEmpty();
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}

/*
 * A marker entity lights its spot for about 60 ticks. When tickCount is 1 on the server, it places
 * a level-12 light block at its position if that block is air. Once tickCount passes 60, it
 * removes that block if it is still a light block, then discards itself.
 */
package cn.obnevio.astralstasis.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;

public final class HolyMarkEffect extends Entity {
    private BlockPos lightPos;

    public HolyMarkEffect(EntityType<? extends HolyMarkEffect> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        if (tickCount == 1) {
            // The 0.02 lift moves a position just under a block boundary into the block above; for
            // example, y 63.99 gives block y 64.
            lightPos = BlockPos.containing(getX(), getY() + 0.02D, getZ());
            if (level().getBlockState(lightPos).isAir()) {
                level().setBlock(lightPos, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 12), 3);
            } else {
                // Null records that nothing was placed, so the removal step leaves the non-air
                // block alone.
                lightPos = null;
            }
        }
        if (tickCount > 60) {
            if (lightPos != null && level().getBlockState(lightPos).is(Blocks.LIGHT)) {
                level().removeBlock(lightPos, false);
            }
            discard();
        }
    }

    /**
     * lightPos and the age are saved, so after a reload a light that was placed is still removed
     * after 60 ticks.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("LightPos")) {
            lightPos = BlockPos.of(tag.getLong("LightPos"));
        }
        tickCount = tag.getInt("Age");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (lightPos != null) {
            tag.putLong("LightPos", lightPos.asLong());
        }
        tag.putInt("Age", tickCount);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Clients render the mark up to 128 blocks away.
        return distance < 128.0D * 128.0D;
    }
}

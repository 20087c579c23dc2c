package cn.obnevio.astralstasis.block;

import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.network.OpenLecternS2C;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right-clicking opens the lectern screen. The server tells the client to open it, and the screen's
 * actions come back as LecternActionC2S, which checks the profession and the distance.
 */
public final class AstralLecternBlock extends Block {
    public AstralLecternBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The server alone sends the open request. The client does not open the screen on its own but
     * still reports success so the hand swings.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The packet carries only the position; LecternActionC2S checks the distance against
            // it when an action comes back.
            NetworkHandler.CHANNEL.sendToPlayer(serverPlayer, new OpenLecternS2C(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}

package cn.obnevio.astralstasis.item;

import cn.obnevio.astralstasis.server.AngelManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The hammer AngelManager forces into slot 0 while the hammer skill is active; using it casts
 * Hammer Justice, which checks the active state, power and a running wave itself.
 */
public final class AngelHammerItem extends Item {
    public AngelHammerItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * The cast runs on the server only. Both sides report success so the client swing matches.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            AngelManager.hammerJustice(serverPlayer);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}

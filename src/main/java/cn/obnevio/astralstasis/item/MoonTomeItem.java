package cn.obnevio.astralstasis.item;

import cn.obnevio.astralstasis.client.ClientActions;
import cn.obnevio.astralstasis.compat.DistExecutor;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

/**
 * The guide book every player gets on first login; using it opens the guide on the client.
 */
public final class MoonTomeItem extends Item {
    public MoonTomeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The screen is client-only, so the server side only reports success.
        if (level.isClientSide) {
            // DistExecutor keeps the client-only ClientActions class from being loaded on a
            // dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientActions::openMoonTome);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}

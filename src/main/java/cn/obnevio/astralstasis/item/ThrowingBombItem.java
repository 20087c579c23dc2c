/*
 * Throws a SteamBomb when the item is used. The server refuses the throw unless the user is a
 * ServerPlayer with the profession mechanic. If allowed, it launches the bomb, plays a sound, sets
 * a 20-tick cooldown and uses up one item outside creative mode. The client only reports success.
 */
package cn.obnevio.astralstasis.item;

import cn.obnevio.astralstasis.entity.SteamBomb;
import cn.obnevio.astralstasis.server.MechanicManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ThrowingBombItem extends Item {
    public ThrowingBombItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client skips this check and always answers with success; only the server decides
        // whether a bomb is thrown.
        if (!level.isClientSide && (!(player instanceof ServerPlayer serverPlayer)
                || !MechanicManager.has(serverPlayer, MechanicManager.PROFESSION))) {
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide) {
            SteamBomb bomb = new SteamBomb(level, player);
            // The bomb gets its own one-item copy, so shrinking the held stack below does not
            // alter it.
            bomb.setItem(stack.copyWithCount(1));
            // After the rotations come the offset 0, speed 0.72 and inaccuracy 0.35.
            bomb.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 0.72F, 0.35F);
            level.addFreshEntity(bomb);
            level.playSound(null, player.blockPosition(), SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.8F, 0.65F);
            player.getCooldowns().addCooldown(this, 20);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

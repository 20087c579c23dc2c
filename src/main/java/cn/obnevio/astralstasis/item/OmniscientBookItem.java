/*
 * A server-side single-use item. On use it sets the omniscient flag in the player's persistent
 * data, sends the new skill state to the client, plays a sound and removes one book unless the
 * player is in creative. The client side only reports success.
 */
package cn.obnevio.astralstasis.item;

import cn.obnevio.astralstasis.server.SkillManager;
import cn.obnevio.astralstasis.server.SkillStateSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Reading it makes the player omniscient: the profession choice opens again and every skill counts
 * as known. The book is used up.
 */
public final class OmniscientBookItem extends Item {
    public OmniscientBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // A player who is already omniscient keeps the book.
            if (SkillManager.has(serverPlayer, SkillManager.OMNISCIENT)) {
                return InteractionResultHolder.fail(stack);
            }
            // The flag is written before SkillStateSync.send, so the state that is sent already
            // includes it.
            serverPlayer.getPersistentData().putBoolean(SkillManager.OMNISCIENT, true);
            SkillStateSync.send(serverPlayer);
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8F, 1.4F);
            // Players with instabuild, as in creative mode, keep the book.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        // Only reached when the fail return above was not taken. sidedSuccess gives CONSUME on the
        // server and SUCCESS on the client.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

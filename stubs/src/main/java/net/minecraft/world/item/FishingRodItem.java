// Stand-in for Minecraft's FishingRodItem: use casts a FishingHook, use again reels it in and wears the rod.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide) {
                int damage = player.fishing.retrieve(stack);
                stack.hurtAndBreak(damage, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            }
        } else if (!level.isClientSide) {
            // Luck and lure speed are fixed at 0 in this stub, where Minecraft derives both from
            // the rod's enchantments and also plays a cast sound.
            level.addFreshEntity(new FishingHook(player, level, 0, 0));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

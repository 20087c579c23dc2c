// Stand-in for Minecraft's Equipable: items worn in an equipment slot, swapped in on use.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        // No binding check here: outside creative, Minecraft also fails when the worn item has an
        // enchantment effect that prevents armor change.
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        ItemStack back = worn.isEmpty() ? held : worn.copyAndClear();
        player.setItemSlot(slot, player.getAbilities().instabuild ? held.copy() : held.copyAndClear());
        return InteractionResultHolder.sidedSuccess(back, level.isClientSide());
    }
}

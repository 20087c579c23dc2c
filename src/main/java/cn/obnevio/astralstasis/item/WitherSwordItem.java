/*
 * A sword whose attack modifiers come from its tier and the given damage and speed. Wither
 * skeleton skulls repair it, and its tooltip adds the shared wither gear lines.
 */
package cn.obnevio.astralstasis.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

public final class WitherSwordItem extends SwordItem {
    public WitherSwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        // The attack damage and speed modifiers are put on the properties before they are passed
        // to super, so the sword carries them from the start.
        super(tier, properties.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
        // Only the material stack decides; any skull is accepted whatever the sword's damage.
        return material.is(Items.WITHER_SKELETON_SKULL);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The shared lines go below the vanilla ones.
        super.appendHoverText(stack, context, tooltip, flag);
        WitherGearTooltips.add(tooltip);
    }
}

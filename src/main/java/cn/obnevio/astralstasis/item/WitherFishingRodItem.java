/*
 * A vanilla fishing rod with two changes: wither skeleton skulls repair it, and the shared wither
 * gear lines are added after the vanilla tooltip.
 */
package cn.obnevio.astralstasis.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

/**
 * Casts like the vanilla rod; WitherGearEvents swaps some of its catches for treasure.
 */
public final class WitherFishingRodItem extends FishingRodItem {
    public WitherFishingRodItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
        // Only the material is checked; the damaged stack is not consulted.
        return material.is(Items.WITHER_SKELETON_SKULL);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // super runs first, so the shared lines come after the vanilla ones.
        super.appendHoverText(stack, context, tooltip, flag);
        WitherGearTooltips.add(tooltip);
    }
}

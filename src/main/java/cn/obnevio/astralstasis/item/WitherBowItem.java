/*
 * A bow that shoots as if it had Infinity whenever a player releases it. It is repaired with
 * wither skeleton skulls and adds the shared wither gear lines to its tooltip. Infinity is put on
 * the stack only around the vanilla release logic, and the stack's own enchantments are restored
 * afterwards.
 */
package cn.obnevio.astralstasis.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public final class WitherBowItem extends BowItem {
    public WitherBowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        Holder<Enchantment> infinity = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.INFINITY);
        ItemEnchantments originalEnchantments = bow.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Only players get the built-in Infinity, and only when the bow lacks it. A bow that
        // already has Infinity is left untouched and skips the restore below.
        boolean addBuiltInInfinity = entity instanceof Player && originalEnchantments.getLevel(infinity) == 0;
        if (addBuiltInInfinity) {
            EnchantmentHelper.updateEnchantments(bow, mutable -> mutable.set(infinity, 1));
        }
        // The finally block writes back the enchantments read before the change even if the
        // vanilla release throws. Because of this, the temporary Infinity never stays on the
        // stack.
        try {
            super.releaseUsing(bow, level, entity, timeLeft);
        } finally {
            if (addBuiltInInfinity) {
                bow.set(DataComponents.ENCHANTMENTS, originalEnchantments);
            }
        }
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
        return material.is(Items.WITHER_SKELETON_SKULL);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        WitherGearTooltips.add(tooltip);
    }
}

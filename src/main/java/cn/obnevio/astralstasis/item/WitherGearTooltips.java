/*
 * Appends the tooltip lines shared by wither gear: a blank spacer, then a dark purple smithing
 * line and a gray repair line built from translation keys.
 */
package cn.obnevio.astralstasis.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

final class WitherGearTooltips {
    private WitherGearTooltips() {
    }

    static void add(List<Component> tooltip) {
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("tooltip.astralstasis.wither_gear.smithing")
                .withStyle(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.translatable("tooltip.astralstasis.wither_gear.repair")
                .withStyle(ChatFormatting.GRAY));
    }
}

// Stand-in for Minecraft's Enchantment: a named enchantment with its maximum level (no effects are modelled).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }
}

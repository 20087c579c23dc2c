// Stand-in for Minecraft's ItemCost: an item and a count a trade asks for.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(ItemStack itemStack) {
    public ItemCost(ItemLike item, int count) {
        this(new ItemStack(item, count));
    }

    public int count() {
        return itemStack.getCount();
    }

    /**
     * Checks the item only; the game also tests the cost's component predicates.
     */
    public boolean test(ItemStack stack) {
        return stack.is(itemStack.getItem());
    }
}

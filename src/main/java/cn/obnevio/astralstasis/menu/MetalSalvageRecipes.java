package cn.obnevio.astralstasis.menu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Maps a metal item to the ingot it breaks down into, returning half its ingot cost, rounded up.
 * Bars and rails, worth less than an ingot each, break down into iron nuggets by the same rule.
 */
public final class MetalSalvageRecipes {
    private static final Map<Item, Result> RECIPES = new HashMap<>();

    private MetalSalvageRecipes() {
    }

    /**
     * Items not in the table give an empty stack; the input's count is ignored, so one result is
     * for one item.
     */
    public static ItemStack result(ItemStack input) {
        Result result = RECIPES.get(input.getItem());
        // Rounded-up half: cost 1 gives 1, cost 8 gives 4, cost 31 gives 16.
        return result == null ? ItemStack.EMPTY : new ItemStack(result.ingot(), (result.cost() + 1) / 2);
    }

    private static void iron(int cost, Item... items) {
        add(Items.IRON_INGOT, cost, items);
    }

    private static void gold(int cost, Item... items) {
        add(Items.GOLD_INGOT, cost, items);
    }

    private static void copper(int cost, Item... items) {
        add(Items.COPPER_INGOT, cost, items);
    }

    private static void netherite(int cost, Item... items) {
        add(Items.NETHERITE_INGOT, cost, items);
    }

    /**
     * A later put for the same item replaces the earlier entry, so an item listed twice keeps its
     * last cost.
     */
    private static void add(Item ingot, int cost, Item... items) {
        for (Item item : items) {
            RECIPES.put(item, new Result(ingot, cost));
        }
    }

    private record Result(Item ingot, int cost) {
    }

    static {
        // Cost is the ingot count of the item; salvaging returns half of it, rounded up.
        iron(1, Items.IRON_SHOVEL, Items.FLINT_AND_STEEL, Items.SHIELD, Items.HEAVY_WEIGHTED_PRESSURE_PLATE);
        iron(2, Items.IRON_SWORD, Items.IRON_HOE, Items.SHEARS, Items.IRON_TRAPDOOR);
        iron(1, Items.CHAIN, Items.ACTIVATOR_RAIL, Items.DETECTOR_RAIL);
        // Sixteen bars or rails are crafted from six ingots, so each costs 3 nuggets and gives 2.
        add(Items.IRON_NUGGET, 3, Items.IRON_BARS, Items.RAIL);
        iron(2, Items.IRON_DOOR);
        iron(3, Items.IRON_PICKAXE, Items.IRON_AXE, Items.BUCKET, Items.COMPASS);
        iron(4, Items.IRON_BOOTS);
        iron(5, Items.MINECART);
        iron(5, Items.IRON_HELMET, Items.HOPPER);
        iron(7, Items.IRON_LEGGINGS, Items.CAULDRON);
        iron(8, Items.IRON_CHESTPLATE);
        // All three anvil damage states salvage to the same 16 ingots.
        iron(31, Items.ANVIL, Items.CHIPPED_ANVIL, Items.DAMAGED_ANVIL);
        iron(9, Items.IRON_BLOCK);
        gold(1, Items.GOLDEN_SHOVEL, Items.LIGHT_WEIGHTED_PRESSURE_PLATE); gold(2, Items.GOLDEN_SWORD, Items.GOLDEN_HOE);
        gold(3, Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE, Items.CLOCK); gold(4, Items.GOLDEN_BOOTS); gold(5, Items.GOLDEN_HELMET);
        gold(1, Items.POWERED_RAIL); gold(7, Items.GOLDEN_LEGGINGS); gold(8, Items.GOLDEN_CHESTPLATE); gold(9, Items.GOLD_BLOCK);
        copper(1, Items.LIGHTNING_ROD, Items.BRUSH); copper(2, Items.SPYGLASS);
        // Cut copper costs scale with the block: cost 4 gives 2, slabs at 2 give 1, stairs at 2
        // give 1, whatever the oxidation or wax. A copper block cuts into eight slabs.
        copper(2, Items.CUT_COPPER_SLAB, Items.EXPOSED_CUT_COPPER_SLAB, Items.WEATHERED_CUT_COPPER_SLAB,
                Items.OXIDIZED_CUT_COPPER_SLAB, Items.WAXED_CUT_COPPER_SLAB, Items.WAXED_EXPOSED_CUT_COPPER_SLAB,
                Items.WAXED_WEATHERED_CUT_COPPER_SLAB, Items.WAXED_OXIDIZED_CUT_COPPER_SLAB);
        copper(4, Items.CUT_COPPER, Items.EXPOSED_CUT_COPPER, Items.WEATHERED_CUT_COPPER,
                Items.OXIDIZED_CUT_COPPER, Items.WAXED_CUT_COPPER, Items.WAXED_EXPOSED_CUT_COPPER,
                Items.WAXED_WEATHERED_CUT_COPPER, Items.WAXED_OXIDIZED_CUT_COPPER);
        copper(2, Items.CUT_COPPER_STAIRS, Items.EXPOSED_CUT_COPPER_STAIRS, Items.WEATHERED_CUT_COPPER_STAIRS,
                Items.OXIDIZED_CUT_COPPER_STAIRS, Items.WAXED_CUT_COPPER_STAIRS,
                Items.WAXED_EXPOSED_CUT_COPPER_STAIRS, Items.WAXED_WEATHERED_CUT_COPPER_STAIRS,
                Items.WAXED_OXIDIZED_CUT_COPPER_STAIRS);
        copper(9, Items.COPPER_BLOCK, Items.EXPOSED_COPPER, Items.WEATHERED_COPPER, Items.OXIDIZED_COPPER,
                Items.WAXED_COPPER_BLOCK, Items.WAXED_EXPOSED_COPPER, Items.WAXED_WEATHERED_COPPER, Items.WAXED_OXIDIZED_COPPER);
        // Every netherite item has cost 1, so salvaging gives back one netherite ingot.
        netherite(1, Items.NETHERITE_SWORD, Items.NETHERITE_SHOVEL, Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE,
                Items.NETHERITE_HOE, Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE,
                Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS, Items.LODESTONE);
        netherite(9, Items.NETHERITE_BLOCK);
    }
}

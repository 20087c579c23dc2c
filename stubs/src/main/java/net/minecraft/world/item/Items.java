// Stand-in for Minecraft's Items: the vanilla items this mod names, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.util.Locale;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.alchemy.PotionContents;

public class Items {
    /**
     * AIR and the block items below (anvil, cauldron, copper, rails, hopper and others) are plain
     * Items here, while Minecraft makes AIR an AirItem and the others BlockItems tied to their
     * blocks.
     */
    public static final Item AIR = item();
    public static final Item ACTIVATOR_RAIL = item();
    public static final Item ANVIL = item();
    public static final Item BONE = item();
    public static final Item BUCKET = item(new Item.Properties().stacksTo(16));
    public static final Item CAULDRON = item();
    public static final Item CHAIN = item();
    public static final Item CHIPPED_ANVIL = item();
    public static final Item CLOCK = item();
    public static final Item COMPASS = item();
    public static final Item COPPER_BLOCK = item();
    public static final Item COPPER_INGOT = item();
    public static final Item CUT_COPPER = item();
    public static final Item CUT_COPPER_SLAB = item();
    public static final Item CUT_COPPER_STAIRS = item();
    public static final Item DAMAGED_ANVIL = item();
    public static final Item DETECTOR_RAIL = item();
    public static final Item DIAMOND = item();
    public static final Item EMERALD = item();
    public static final Item EXPOSED_COPPER = item();
    public static final Item EXPOSED_CUT_COPPER = item();
    public static final Item EXPOSED_CUT_COPPER_SLAB = item();
    public static final Item EXPOSED_CUT_COPPER_STAIRS = item();
    public static final Item GOLD_BLOCK = item();
    public static final Item GOLD_INGOT = item();
    public static final Item HEAVY_WEIGHTED_PRESSURE_PLATE = item();
    public static final Item HOPPER = item();
    public static final Item IRON_BARS = item();
    public static final Item IRON_BLOCK = item();
    public static final Item IRON_DOOR = item();
    public static final Item IRON_INGOT = item();
    public static final Item IRON_NUGGET = item();
    public static final Item IRON_TRAPDOOR = item();
    public static final Item LIGHTNING_ROD = item();
    public static final Item LIGHT_WEIGHTED_PRESSURE_PLATE = item();
    public static final Item LODESTONE = item();
    /**
     * Minecraft's milk bucket is a MilkBucketItem that leaves an empty bucket when crafted, but
     * this plain Item only stacks to one.
     */
    public static final Item MILK_BUCKET = item(new Item.Properties().stacksTo(1));
    public static final Item MINECART = item(new Item.Properties().stacksTo(1));
    public static final Item OXIDIZED_COPPER = item();
    public static final Item OXIDIZED_CUT_COPPER = item();
    public static final Item OXIDIZED_CUT_COPPER_SLAB = item();
    public static final Item OXIDIZED_CUT_COPPER_STAIRS = item();
    public static final Item POWERED_RAIL = item();
    public static final Item RAIL = item();
    public static final Item REDSTONE = item();
    public static final Item REDSTONE_BLOCK = item();
    public static final Item SPYGLASS = item(new Item.Properties().stacksTo(1));
    public static final Item WAXED_COPPER_BLOCK = item();
    public static final Item WAXED_CUT_COPPER = item();
    public static final Item WAXED_CUT_COPPER_SLAB = item();
    public static final Item WAXED_CUT_COPPER_STAIRS = item();
    public static final Item WAXED_EXPOSED_COPPER = item();
    public static final Item WAXED_EXPOSED_CUT_COPPER = item();
    public static final Item WAXED_EXPOSED_CUT_COPPER_SLAB = item();
    public static final Item WAXED_EXPOSED_CUT_COPPER_STAIRS = item();
    public static final Item WAXED_OXIDIZED_COPPER = item();
    public static final Item WAXED_OXIDIZED_CUT_COPPER = item();
    public static final Item WAXED_OXIDIZED_CUT_COPPER_SLAB = item();
    public static final Item WAXED_OXIDIZED_CUT_COPPER_STAIRS = item();
    public static final Item WAXED_WEATHERED_COPPER = item();
    public static final Item WAXED_WEATHERED_CUT_COPPER = item();
    public static final Item WAXED_WEATHERED_CUT_COPPER_SLAB = item();
    public static final Item WAXED_WEATHERED_CUT_COPPER_STAIRS = item();
    public static final Item WEATHERED_COPPER = item();
    public static final Item WEATHERED_CUT_COPPER = item();
    public static final Item WEATHERED_CUT_COPPER_SLAB = item();
    public static final Item WEATHERED_CUT_COPPER_STAIRS = item();
    public static final Item ARROW = item();
    public static final Item GLASS_BOTTLE = item();
    public static final Item NAME_TAG = item();
    public static final Item SADDLE = item(new Item.Properties().stacksTo(1));
    public static final Item BOOK = item();
    public static final Item NAUTILUS_SHELL = item(new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item WHEAT = item();
    public static final Item COD = item();
    public static final Item SALMON = item();
    public static final Item TROPICAL_FISH = item();
    public static final Item PUFFERFISH = item();
    public static final Item HAY_BLOCK = item();
    public static final Item FIRE_CHARGE = item();
    public static final Item NETHERITE_INGOT = item(new Item.Properties().fireResistant());
    public static final Item NETHERITE_BLOCK = item(new Item.Properties().fireResistant());
    public static final Item NETHER_STAR = item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant());
    public static final Item ECHO_SHARD = item(new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item WITHER_SKELETON_SKULL = item(new Item.Properties().rarity(Rarity.UNCOMMON));
    /**
     * These are plain Items with durability here, while Minecraft gives flint and steel, shears
     * and brush their own classes.
     */
    public static final Item FLINT_AND_STEEL = item(new Item.Properties().durability(64));
    public static final Item SHEARS = item(new Item.Properties().durability(238));
    public static final Item BRUSH = item(new Item.Properties().durability(64));
    public static final Item BOW = new BowItem(new Item.Properties().durability(384));
    public static final Item FISHING_ROD = new FishingRodItem(new Item.Properties().durability(64));
    public static final Item SHIELD = new ShieldItem(new Item.Properties().durability(336));
    public static final Item SPLASH_POTION = item(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    /**
     * Minecraft passes EntityType.CAT here, but this stub passes null and looks the cat type up by
     * id in the entity registry each time getDefaultType is called.
     */
    public static final Item CAT_SPAWN_EGG = new SpawnEggItem(null, 15714446, 9794134, new Item.Properties()) {
        @Override
        protected EntityType<?> getDefaultType() {
            return BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("cat"));
        }
    };
    public static final Item IRON_SWORD = new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F)));
    /**
     * These are bare TieredItems here, with no attack attributes or mining rules, unlike
     * Minecraft's ShovelItem, PickaxeItem, AxeItem and HoeItem.
     */
    public static final Item IRON_SHOVEL = new TieredItem(Tiers.IRON, new Item.Properties());
    public static final Item IRON_PICKAXE = new TieredItem(Tiers.IRON, new Item.Properties());
    public static final Item IRON_AXE = new TieredItem(Tiers.IRON, new Item.Properties());
    public static final Item IRON_HOE = new TieredItem(Tiers.IRON, new Item.Properties());
    /**
     * Armour here is plain Items with Minecraft's durability but no armour material, slot or
     * defence, where Minecraft uses ArmorItem.
     */
    public static final Item IRON_HELMET = item(new Item.Properties().durability(165));
    public static final Item IRON_CHESTPLATE = item(new Item.Properties().durability(240));
    public static final Item IRON_LEGGINGS = item(new Item.Properties().durability(225));
    public static final Item IRON_BOOTS = item(new Item.Properties().durability(195));
    public static final Item GOLDEN_SWORD = new SwordItem(Tiers.GOLD, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.GOLD, 3, -2.4F)));
    public static final Item GOLDEN_SHOVEL = new TieredItem(Tiers.GOLD, new Item.Properties());
    public static final Item GOLDEN_PICKAXE = new TieredItem(Tiers.GOLD, new Item.Properties());
    public static final Item GOLDEN_AXE = new TieredItem(Tiers.GOLD, new Item.Properties());
    public static final Item GOLDEN_HOE = new TieredItem(Tiers.GOLD, new Item.Properties());
    public static final Item GOLDEN_HELMET = item(new Item.Properties().durability(77));
    public static final Item GOLDEN_CHESTPLATE = item(new Item.Properties().durability(112));
    public static final Item GOLDEN_LEGGINGS = item(new Item.Properties().durability(105));
    public static final Item GOLDEN_BOOTS = item(new Item.Properties().durability(91));
    public static final Item NETHERITE_SWORD = new SwordItem(Tiers.NETHERITE, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.NETHERITE, 3, -2.4F)).fireResistant());
    public static final Item NETHERITE_SHOVEL = new TieredItem(Tiers.NETHERITE, new Item.Properties().fireResistant());
    public static final Item NETHERITE_PICKAXE = new TieredItem(Tiers.NETHERITE, new Item.Properties().fireResistant());
    public static final Item NETHERITE_AXE = new TieredItem(Tiers.NETHERITE, new Item.Properties().fireResistant());
    public static final Item NETHERITE_HOE = new TieredItem(Tiers.NETHERITE, new Item.Properties().fireResistant());
    public static final Item NETHERITE_HELMET = item(new Item.Properties().durability(407).fireResistant());
    public static final Item NETHERITE_CHESTPLATE = item(new Item.Properties().durability(592).fireResistant());
    public static final Item NETHERITE_LEGGINGS = item(new Item.Properties().durability(555).fireResistant());
    public static final Item NETHERITE_BOOTS = item(new Item.Properties().durability(481).fireResistant());

    static {
        // Registers every constant above as minecraft:<lower-case field name>, in declaration order.
        for (Field f : Items.class.getFields()) {
            try {
                ((MappedRegistry<Item>) BuiltInRegistries.ITEM).register(ResourceLocation.withDefaultNamespace(f.getName().toLowerCase(Locale.ROOT)), (Item) f.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Item item() {
        return new Item(new Item.Properties());
    }

    private static Item item(Item.Properties properties) {
        return new Item(properties);
    }
}

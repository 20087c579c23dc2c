/*
 * Registers the mod's items under the astralstasis namespace: a tome, a potion, a bomb, spawn eggs
 * for five mobs, the lectern's block item, a book, a hammer, two transformation elytra and four
 * wither items. Each item is built lazily by its supplier, so get() on a holder, including inside
 * isTransformationElytra, works only after item registration. Rarity sets the colour of the item
 * name, and fireResistant items survive fire and lava when dropped.
 */
package cn.obnevio.astralstasis.registry;

import cn.obnevio.astralstasis.item.MoonTomeItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
	private ModItems() {}

	public static final DeferredRegister<Item> ITEMS =
			DeferredRegister.create(Registries.ITEM, "astralstasis");

	public static final DeferredHolder<Item, Item> MOON_TOME =
			ITEMS.register("moon_tome", () -> new MoonTomeItem(new Item.Properties()
					.stacksTo(1)
					.rarity(Rarity.RARE)));

	/**
	 * The two ints are the egg's base and spot colours as RGB hex. The entity holder itself is
	 * passed, so the type is looked up later and need not exist yet. Unlike the other four eggs,
	 * this one keeps the default rarity.
	 */
	public static final DeferredHolder<Item, Item> ASTROLOGER_SPAWN_EGG =
			ITEMS.register("astrologer_spawn_egg", () -> new DeferredSpawnEggItem(
					ModEntities.ASTROLOGER, 0x111A38, 0xC69735, new Item.Properties()));
	public static final DeferredHolder<Item, Item> CLOCKWORK_ROBOT_SPAWN_EGG =
			ITEMS.register("clockwork_robot_spawn_egg", () -> new DeferredSpawnEggItem(
					ModEntities.CLOCKWORK_ROBOT, 0x5A4729, 0xF0A33A, new Item.Properties().rarity(Rarity.RARE)));

	public static final DeferredHolder<Item, Item> BRASS_ALLAY_SPAWN_EGG =
			ITEMS.register("brass_allay_spawn_egg", () -> new DeferredSpawnEggItem(
					ModEntities.BRASS_ALLAY, 0x9B762B, 0x53DDF0, new Item.Properties().rarity(Rarity.RARE)));
public static final DeferredHolder<Item, Item> SCARECROW_SPAWN_EGG =
		ITEMS.register("scarecrow_spawn_egg", () -> new DeferredSpawnEggItem(
				ModEntities.SCARECROW, 0x5A3A25, 0x8A8A8A, new Item.Properties().rarity(Rarity.RARE)));

public static final DeferredHolder<Item, Item> GOLDEN_ALLAY_SPAWN_EGG =
		ITEMS.register("golden_allay_spawn_egg", () -> new DeferredSpawnEggItem(
				ModEntities.GOLDEN_ALLAY, 0xD9A52E, 0xFFF0A0, new Item.Properties().rarity(Rarity.RARE)));

public static final DeferredHolder<Item, Item> STAR_SPIRIT_POTION =
			ITEMS.register("star_spirit_potion", () -> new cn.obnevio.astralstasis.item.StarSpiritPotionItem(
					new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));

	public static final DeferredHolder<Item, Item> THROWING_BOMB =
			ITEMS.register("throwing_bomb", () -> new cn.obnevio.astralstasis.item.ThrowingBombItem(
					new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));

	/**
	 * The block holder is resolved inside the supplier, which works because NeoForge registers
	 * blocks before items. The item uses the same astral_lectern name as its block.
	 */
	public static final DeferredHolder<Item, Item> ASTRAL_LECTERN =
			ITEMS.register("astral_lectern", () -> new net.minecraft.world.item.BlockItem(
					ModBlocks.ASTRAL_LECTERN.get(),
					new Item.Properties().stacksTo(64).rarity(Rarity.RARE)));

	public static final DeferredHolder<Item, Item> OMNISCIENT_BOOK =
			ITEMS.register("omniscient_book", () -> new cn.obnevio.astralstasis.item.OmniscientBookItem(
					new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
	public static final DeferredHolder<Item, Item> ANGEL_HAMMER =
			ITEMS.register("angel_hammer", () -> new cn.obnevio.astralstasis.item.AngelHammerItem(
					new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
	/**
	 * Both elytra use the TransformationElytraItem class and differ only by registry name, so
	 * isTransformationElytra has to check both holders.
	 */
	public static final DeferredHolder<Item, Item> DEMON_FORM_ELYTRA =
			ITEMS.register("demon_form_elytra", () -> new cn.obnevio.astralstasis.item.TransformationElytraItem(
					new Item.Properties().stacksTo(1).fireResistant()));
	public static final DeferredHolder<Item, Item> ANGEL_FORM_ELYTRA =
			ITEMS.register("angel_form_elytra", () -> new cn.obnevio.astralstasis.item.TransformationElytraItem(
					new Item.Properties().stacksTo(1).fireResistant()));
	/** True for either transformation elytra. */
	public static boolean isTransformationElytra(net.minecraft.world.item.ItemStack s) {
		// Compares the stack against both registered items. An empty stack matches neither, so the
		// method returns false for it.
		return s.is(DEMON_FORM_ELYTRA.get()) || s.is(ANGEL_FORM_ELYTRA.get());
	}

	/**
	 * The NETHERITE tier, 5 and -2.4f are passed straight to WitherSwordItem. Unlike the three
	 * wither items below, the sword sets no durability here.
	 */
	public static final DeferredHolder<Item, Item> WITHER_SWORD =
			ITEMS.register("wither_sword", () -> new cn.obnevio.astralstasis.item.WitherSwordItem(
					Tiers.NETHERITE, 5, -2.4f,
					new Item.Properties().rarity(Rarity.EPIC).fireResistant()));
	/**
	 * durability(2031) matches the netherite tier's use count and also caps the stack at one,
	 * since damageable items cannot stack.
	 */
	public static final DeferredHolder<Item, Item> WITHER_SHIELD =
			ITEMS.register("wither_shield", () -> new cn.obnevio.astralstasis.item.WitherShieldItem(
					new Item.Properties().durability(2031).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredHolder<Item, Item> WITHER_BOW =
			ITEMS.register("wither_bow", () -> new cn.obnevio.astralstasis.item.WitherBowItem(
					new Item.Properties().durability(2031).rarity(Rarity.EPIC).fireResistant()));
	public static final DeferredHolder<Item, Item> WITHER_FISHING_ROD =
			ITEMS.register("wither_fishing_rod", () -> new cn.obnevio.astralstasis.item.WitherFishingRodItem(
					new Item.Properties().durability(2031).rarity(Rarity.EPIC).fireResistant()));

}

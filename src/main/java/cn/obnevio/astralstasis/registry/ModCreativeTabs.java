/*
 * Registers one creative tab that lists a fixed set of the mod's items. Its title comes from the
 * itemGroup.astralstasis translation key, and its icon is the moon tome.
 */
package cn.obnevio.astralstasis.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
	private ModCreativeTabs() {}

	public static final DeferredRegister<CreativeModeTab> TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "astralstasis");

	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ASTROLOGER =
			TABS.register("astrologer", () -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.astralstasis"))
					.icon(() -> ModItems.MOON_TOME.get().getDefaultInstance())
					.displayItems((params, output) -> {
						// Items appear in the tab in this call order. An item not passed to output
						// here, such as ANGEL_HAMMER or either transformation elytra, is absent
						// from the tab.
						output.accept(ModItems.MOON_TOME.get());
						output.accept(ModItems.STAR_SPIRIT_POTION.get());
						output.accept(ModItems.ASTROLOGER_SPAWN_EGG.get());
						output.accept(ModItems.THROWING_BOMB.get());
						output.accept(ModItems.ASTRAL_LECTERN.get());
						output.accept(ModItems.OMNISCIENT_BOOK.get());
						output.accept(ModItems.CLOCKWORK_ROBOT_SPAWN_EGG.get());
						output.accept(ModItems.BRASS_ALLAY_SPAWN_EGG.get());
						output.accept(ModItems.SCARECROW_SPAWN_EGG.get());
						output.accept(ModItems.GOLDEN_ALLAY_SPAWN_EGG.get());
						output.accept(ModItems.WITHER_SWORD.get());
						output.accept(ModItems.WITHER_SHIELD.get());
						output.accept(ModItems.WITHER_BOW.get());
						output.accept(ModItems.WITHER_FISHING_ROD.get());
					})
					.build());
}

/*
 * Registers the mod's single menu type, the mechanical furnace menu, in the astralstasis namespace
 * through a NeoForge deferred register, so the MenuType is built only when the menu registry is
 * populated.
 */
package cn.obnevio.astralstasis.registry;

import cn.obnevio.astralstasis.menu.MechanicalFurnaceMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private ModMenus() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "astralstasis");

    /**
     * The cast selects NeoForge's IContainerFactory, whose create also receives the extra-data
     * buffer sent with the open request, so fromNetwork can rebuild the menu on the client;
     * DEFAULT_FLAGS leaves it gated by no experimental feature.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MechanicalFurnaceMenu>> MECHANICAL_FURNACE =
            MENUS.register("mechanical_furnace",
                    () -> new MenuType<>((IContainerFactory<MechanicalFurnaceMenu>) MechanicalFurnaceMenu::fromNetwork, FeatureFlags.DEFAULT_FLAGS));
}

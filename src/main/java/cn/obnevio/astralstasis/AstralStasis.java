/*
 * Sets the mod up at load time: the loader calls this constructor with the mod event bus and the
 * mod container. Each registry holder, the network channel and the common config spec are attached
 * here before any of their entries are used.
 */
package cn.obnevio.astralstasis;

import cn.obnevio.astralstasis.config.AstralConfig;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModBlocks;
import cn.obnevio.astralstasis.registry.ModCreativeTabs;
import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModItems;
import cn.obnevio.astralstasis.registry.ModMenus;
import cn.obnevio.astralstasis.registry.ModParticles;
import cn.obnevio.astralstasis.registry.ModRecipeSerializers;
import cn.obnevio.astralstasis.registry.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Entry point; the @EventBusSubscriber classes are picked up by the loader on their own.
 */
@Mod("astralstasis")
public final class AstralStasis {
    public AstralStasis(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipeSerializers.SERIALIZERS.register(modBus);
        // Hooks the message channel onto the same mod bus, so packets are set up through the mod's
        // own loading events like the registries above.
        NetworkHandler.register(modBus);
        // A COMMON config is loaded on both the client and the server, so AstralConfig.SPEC values
        // can be read on either side.
        container.registerConfig(ModConfig.Type.COMMON, AstralConfig.SPEC);
    }
}

// Stand-in for Minecraft's Enchantments: keys of the enchantments this mod names, registered into the enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> INFINITY = key("infinity", 1);

    @SuppressWarnings("unchecked")
    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        MappedRegistry<Enchantment> registry = (MappedRegistry<Enchantment>) BuiltInRegistries.registryOf(Registries.ENCHANTMENT);
        // Registers a value too; the game loads enchantments from data.
        if (!registry.containsKey(id)) registry.register(id, new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}

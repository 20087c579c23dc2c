// Stand-in for Minecraft's BuiltInRegistries: the game's registries, plus a lookup of any registry by key.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new ConcurrentHashMap<>();
    public static final Registry<Registry<?>> REGISTRY = make(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = make(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = make(Registries.RECIPE_SERIALIZER);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) registryOf(key); }

    // Stand-in: the registry for any registry key (dynamic ones such as enchantments and damage
    // types are made empty on first use and filled by whoever owns their entries).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Registry<?> registryOf(ResourceKey<?> key) {
        return ALL.computeIfAbsent(key.location(), k -> {
            MappedRegistry registry = new MappedRegistry((ResourceKey) key);
            // Dynamic registries such as enchantment, damage_type and dimension are also entered
            // into REGISTRY here on first lookup; Minecraft's built-in root holds only built-in
            // registries.
            if (REGISTRY != null) ((MappedRegistry) REGISTRY).register(k, registry);
            return registry;
        });
    }
}

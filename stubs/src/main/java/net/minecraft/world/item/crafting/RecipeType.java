// Stand-in for Minecraft's RecipeType: a registered recipe category (crafting, smithing).
package net.minecraft.world.item.crafting;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmithingRecipe> SMITHING = register("smithing");

    @SuppressWarnings("unchecked")
    static <T extends Recipe<?>> RecipeType<T> register(String identifier) {
        // toString gives the namespaced id, such as minecraft:crafting, where Minecraft's
        // registered types print just crafting.
        RecipeType<T> type = simple(ResourceLocation.withDefaultNamespace(identifier));
        ((MappedRegistry<RecipeType<?>>) BuiltInRegistries.RECIPE_TYPE).register(ResourceLocation.withDefaultNamespace(identifier), type);
        return type;
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        String id = name.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}

/*
 * Registers the serializer for the template-free smithing recipe type under the astralstasis
 * namespace through a deferred register.
 */
package cn.obnevio.astralstasis.registry;

import cn.obnevio.astralstasis.recipe.NoTemplateSmithingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
    private ModRecipeSerializers() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "astralstasis");

    /**
     * The constructor reference is the supplier, so one Serializer is created at registration;
     * recipe files whose type is astralstasis:no_template_smithing are decoded and synced through
     * it.
     */
    public static final DeferredHolder<RecipeSerializer<?>, NoTemplateSmithingRecipe.Serializer> NO_TEMPLATE_SMITHING =
            SERIALIZERS.register("no_template_smithing", NoTemplateSmithingRecipe.Serializer::new);
}

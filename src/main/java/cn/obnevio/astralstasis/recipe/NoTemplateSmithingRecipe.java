/*
 * Defines a smithing recipe that needs an empty template slot, together with its serializer.
 * matches checks all three slots and assemble turns the base stack into the result item. The
 * is*Ingredient checks tell the smithing menu which slot a stack belongs in. The Serializer holds
 * two codecs over the same three fields: a map codec for recipe data files and a stream codec for
 * sending recipes over the network.
 */
package cn.obnevio.astralstasis.recipe;

import cn.obnevio.astralstasis.registry.ModRecipeSerializers;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * A smithing upgrade with an empty template slot: base plus addition gives the result, keeping the
 * base's components (damage, enchantments) as the vanilla transform does. SmithingMenuMixin still
 * blocks the wither gear results for players who have not unlocked them.
 */
public record NoTemplateSmithingRecipe(Ingredient base, Ingredient addition, ItemStack result) implements SmithingRecipe {
    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        // Any item in the template slot rejects the recipe, even when base and addition both
        // match.
        return input.template().isEmpty() && base.test(input.base()) && addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        // transmuteCopy carries the base stack's components over to the new item: a damaged,
        // enchanted base comes out as the result item with that damage and those enchantments, at
        // the result's count.
        ItemStack upgraded = input.base().transmuteCopy(result.getItem(), result.getCount());
        // The result's own component patch is applied afterwards, so where both set the same
        // component, the recipe's value wins.
        upgraded.applyComponents(result.getComponentsPatch());
        return upgraded;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This is the recipe's own stack, not a copy, so changing it would change the recipe.
        return result;
    }

    @Override
    public boolean isTemplateIngredient(ItemStack stack) {
        // Only an empty stack counts as this recipe's template, so no real item is recognised as
        // one.
        return stack.isEmpty();
    }

    @Override
    public boolean isBaseIngredient(ItemStack stack) {
        return base.test(stack);
    }

    @Override
    public boolean isAdditionIngredient(ItemStack stack) {
        return addition.test(stack);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Links the recipe to the serializer registered in ModRecipeSerializers, whose codecs are
        // defined below.
        return ModRecipeSerializers.NO_TEMPLATE_SMITHING.get();
    }

    /** Reads and writes {"base": ingredient, "addition": ingredient, "result": item stack}. */
    public static final class Serializer implements RecipeSerializer<NoTemplateSmithingRecipe> {
        /**
         * The non-empty ingredient codec refuses empty base or addition lists, and the strict item
         * stack codec checks the result stack.
         */
        private static final MapCodec<NoTemplateSmithingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("base").forGetter(NoTemplateSmithingRecipe::base),
                Ingredient.CODEC_NONEMPTY.fieldOf("addition").forGetter(NoTemplateSmithingRecipe::addition),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(NoTemplateSmithingRecipe::result)
        ).apply(instance, NoTemplateSmithingRecipe::new));
        /**
         * Field order here (base, addition, result) fixes the wire order, and both codecs build
         * the record through its canonical constructor.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, NoTemplateSmithingRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, NoTemplateSmithingRecipe::base,
                Ingredient.CONTENTS_STREAM_CODEC, NoTemplateSmithingRecipe::addition,
                ItemStack.STREAM_CODEC, NoTemplateSmithingRecipe::result,
                NoTemplateSmithingRecipe::new);

        @Override
        public MapCodec<NoTemplateSmithingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, NoTemplateSmithingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}

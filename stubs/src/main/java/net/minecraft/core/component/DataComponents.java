// Stand-in for Minecraft's DataComponents: the item components this mod reads, registered as minecraft:<id>.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class DataComponents {
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", b -> b);
    public static final DataComponentType<JukeboxPlayable> JUKEBOX_PLAYABLE = register("jukebox_playable", b -> b);

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), builder.apply(DataComponentType.builder()).build());
    }
}

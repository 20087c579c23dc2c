// Stand-in for Minecraft's Ingredient: the items (listed, or of an item tag) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);
    public static final Codec<Ingredient> CODEC = Codec.ofJson(j -> parse(j, true), Ingredient::toJson);
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.ofJson(j -> parse(j, false), Ingredient::toJson);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buf, ingredient) -> {
        ItemStack[] items = ingredient.getItems();
        buf.writeVarInt(items.length);
        for (ItemStack s : items) ItemStack.STREAM_CODEC.encode(buf, s);
    }, buf -> {
        int n = buf.readVarInt();
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < n; i++) items.add(ItemStack.STREAM_CODEC.decode(buf).getItem());
        return new Ingredient(items, null);
    });
    private final List<Item> items;
    @Nullable
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).filter(i -> i != Items.AIR).toList(), null);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        return !stack.isEmpty() && (items.contains(stack.getItem()) || tag != null && BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()).is(tag));
    }

    public ItemStack[] getItems() {
        List<Item> all = new ArrayList<>(items);
        // Recomputed on each call by scanning the whole item registry, where Minecraft caches the
        // stacks.
        if (tag != null) for (Item i : BuiltInRegistries.ITEM) if (!all.contains(i) && BuiltInRegistries.ITEM.wrapAsHolder(i).is(tag)) all.add(i);
        return all.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return items.isEmpty() && tag == null;
    }

    private static DataResult<Ingredient> parse(JsonElement json, boolean allowEmpty) {
        List<Item> items = new ArrayList<>();
        TagKey<Item> tag = null;
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            if (!e.isJsonObject()) return DataResult.error(() -> "Not an ingredient: " + e);
            JsonObject o = e.getAsJsonObject();
            if (o.has("tag")) {
                // Only one tag is kept, so a later tag entry replaces an earlier one, while
                // Minecraft keeps each tag entry.
                tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString()));
            } else if (o.has("item")) {
                ResourceLocation id = ResourceLocation.parse(o.get("item").getAsString());
                Item item = BuiltInRegistries.ITEM.get(id);
                if (item == null || item == Items.AIR) return DataResult.error(() -> "Unknown item: " + id);
                items.add(item);
            } else {
                return DataResult.error(() -> "Ingredient needs item or tag: " + o);
            }
        }
        if (!allowEmpty && items.isEmpty() && tag == null) return DataResult.error(() -> "Item array cannot be empty");
        return DataResult.success(new Ingredient(List.copyOf(items), tag));
    }

    private static JsonElement toJson(Ingredient ingredient) {
        JsonArray array = new JsonArray();
        // Items are written before the tag whatever order they were parsed in, unlike Minecraft,
        // which keeps entry order.
        for (Item i : ingredient.items) {
            JsonObject o = new JsonObject();
            o.addProperty("item", BuiltInRegistries.ITEM.getKey(i).toString());
            array.add(o);
        }
        if (ingredient.tag != null) {
            JsonObject o = new JsonObject();
            o.addProperty("tag", ingredient.tag.location().toString());
            array.add(o);
        }
        return array.size() == 1 ? array.get(0) : array;
    }
}

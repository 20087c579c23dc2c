// Stand-in for Minecraft's ItemStack: item, count, damage and a component map, with NBT save/parse.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);
    /**
     * Only id and count go through this codec, so damage and every component are lost, unlike
     * Minecraft's codec, which also carries the component patch.
     */
    public static final Codec<ItemStack> CODEC = Codec.ofJson(ItemStack::fromJson, ItemStack::toJson);
    /**
     * No extra validation here, unlike Minecraft's strict codec, which also checks the components
     * and the count against the stack size.
     */
    public static final Codec<ItemStack> STRICT_CODEC = CODEC;
    /**
     * Only count, the item id as text and damage go over the wire, so other components are lost;
     * Minecraft sends the item's numeric registry id and the full component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readCharSequence(buf.readVarInt(), StandardCharsets.UTF_8).toString())), count);
            s.damage = buf.readVarInt();
            return s;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            buf.writeVarInt(stack.getCount());
            if (stack.isEmpty()) return;
            byte[] id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().getBytes(StandardCharsets.UTF_8);
            buf.writeVarInt(id.length);
            buf.writeBytes(id);
            buf.writeVarInt(stack.damage);
        }
    };

    @Nullable
    private final Item item;
    private int count;
    /**
     * Damage lives outside the component map, so get or set on the damage component neither sees
     * nor changes it, unlike Minecraft, where damage is a component.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item == null ? Map.of() : this.item.components);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) count = max;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack s = copyWithCount(k);
        shrink(k);
        return s;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        s.components.clear();
        s.components.putAll(components);
        return s;
    }

    public ItemStack copyAndClear() {
        ItemStack s = copy();
        setCount(0);
        return s;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getMaxStackSize() {
        return item == null ? 1 : item.maxStackSize;
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public int getMaxDamage() {
        return item == null ? 0 : item.maxDamage;
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isDamaged() {
        return isDamageableItem() && damage > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unbreaking never reduces the amount and no break animation or event runs here; Minecraft
        // applies both, and it leaves the damage value unchanged when the stack breaks.
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player p && p.getAbilities().instabuild) return;
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Only the item's defaults apply in this stub; Minecraft first uses the stack's own
        // attribute-modifier component and then adds modifiers from its enchantments.
        getItem().getDefaultAttributeModifiers().forEach(slot, action);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        Map<DataComponentType<?>, Object> defaults = isEmpty() ? Map.of() : item.components;
        components.forEach((k, v) -> {
            if (!v.equals(defaults.get(k))) b.set((DataComponentType) k, v);
        });
        defaults.keySet().forEach(k -> {
            if (!components.containsKey(k)) b.remove(k);
        });
        return b.build();
    }

    public void applyComponents(DataComponentPatch patch) {
        patch.entrySet().forEach(e -> {
            if (e.getValue().isPresent()) components.put(e.getKey(), e.getValue().get());
            else components.remove(e.getKey());
        });
    }

    public ItemStack transmuteCopy(ItemLike newItem, int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(newItem, newCount);
        s.damage = damage;
        s.applyComponents(getComponentsPatch());
        return s;
    }

    public boolean isEnchanted() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    public Rarity getRarity() {
        Rarity r = isEmpty() ? Rarity.COMMON : item.rarity;
        if (!isEnchanted()) return r;
        return switch (r) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> r;
        };
    }

    public Component getHoverName() {
        // A custom-name component is ignored here, while Minecraft returns it ahead of the item's
        // name.
        return getItem().getName(this);
    }

    public boolean hurtEnemy(LivingEntity enemy, Player attacker) {
        if (isEmpty() || !item.hurtEnemy(this, enemy, attacker)) return false;
        item.postHurtEnemy(this, enemy, attacker);
        return true;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) item.inventoryTick(this, level, entity, slot, selected);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.damage == b.damage && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        // Damage is the only component written; Minecraft saves the whole component patch.
        if (damage > 0) {
            CompoundTag c = new CompoundTag();
            c.putInt("minecraft:damage", damage);
            tag.put("components", c);
        }
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.getString("id").isEmpty()) return EMPTY;
        Item it = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (it == null || it == Items.AIR) return EMPTY;
        ItemStack s = new ItemStack(it, tag.contains("count") ? tag.getInt("count") : 1);
        s.damage = tag.getCompound("components").getInt("minecraft:damage");
        return s;
    }

    private static DataResult<ItemStack> fromJson(JsonElement element) {
        JsonElement json = element.isJsonPrimitive() ? itemObject(element.getAsString()) : element;
        if (!json.isJsonObject() || !json.getAsJsonObject().has("id")) return DataResult.error(() -> "Not an item stack: " + json);
        JsonObject o = json.getAsJsonObject();
        ResourceLocation id = ResourceLocation.parse(o.get("id").getAsString());
        Item it = BuiltInRegistries.ITEM.get(id);
        if (it == null || it == Items.AIR) return DataResult.error(() -> "Unknown item: " + id);
        return DataResult.success(new ItemStack(it, o.has("count") ? o.get("count").getAsInt() : 1));
    }

    private static JsonElement toJson(ItemStack s) {
        JsonObject o = itemObject(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
        o.addProperty("count", s.getCount());
        return o;
    }

    private static JsonObject itemObject(String id) {
        JsonObject o = new JsonObject();
        o.add("id", new JsonPrimitive(id));
        return o;
    }
}

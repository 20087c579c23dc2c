// Stand-in for Minecraft's TagKey: a tag id; its members are bound by the stand-in (no data packs).
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    // Stand-in: adds entry ids ("minecraft:x" or "x") to this tag's members.
    public TagKey<T> bind(String... ids) {
        Set<ResourceLocation> set = MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (String id : ids) set.add(ResourceLocation.parse(id));
        return this;
    }

    // Stand-in: whether the entry with this id is in the tag.
    public boolean holds(ResourceLocation id) { return MEMBERS.getOrDefault(this, Set.of()).contains(id); }
}

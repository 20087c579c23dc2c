// Stand-in for Minecraft's BuiltInLootTables: keys of the vanilla loot tables this mod rolls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceKey<LootTable> FISHING = register("gameplay/fishing");
    public static final ResourceKey<LootTable> FISHING_TREASURE = register("gameplay/fishing/treasure");

    private static ResourceKey<LootTable> register(String path) {
        return ResourceKey.create(LootTable.REGISTRY, ResourceLocation.withDefaultNamespace(path));
    }
}

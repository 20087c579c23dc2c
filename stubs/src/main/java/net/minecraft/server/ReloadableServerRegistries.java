// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables by key (empty table when unknown).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        // Stand-in: the loot tables known to the server, loaded when it starts.
        public final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>(LootTable.loadAll());

        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key, LootTable.EMPTY); }
    }
}

// Stand-in for Minecraft's LootTable: pools of weighted item entries (from data/<ns>/loot_table/*.json); a roll returns the picked stacks.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;

public class LootTable {
    // Stand-in: the registry key of loot tables.
    public static final ResourceKey<Registry<LootTable>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table"));
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    // Stand-in: entries are stacks of min..max; a pool rolls minRolls..maxRolls times, picking by weight.
    private record Entry(Item item, int weight, int min, int max) {
    }

    private record Pool(int minRolls, int maxRolls, List<Entry> entries) {
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            // Luck is never read: Minecraft weights each entry as weight plus quality times luck,
            // floored, and adds luck-scaled bonus rolls.
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            int rolls = pool.minRolls + random.nextInt(pool.maxRolls - pool.minRolls + 1);
            for (int r = 0; r < rolls && total > 0; r++) {
                int pick = random.nextInt(total);
                for (Entry e : pool.entries) {
                    if ((pick -= e.weight) < 0) {
                        // Counts above the item's stack limit stay in one stack here; Minecraft
                        // splits them.
                        out.add(new ItemStack(e.item, e.min + random.nextInt(e.max - e.min + 1)));
                        break;
                    }
                }
            }
        }
        return out;
    }

    // Stand-in: every loot table on the class path, plus vanilla's fishing tables (fish only, and treasure).
    public static Map<ResourceKey<LootTable>, LootTable> loadAll() {
        Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();
        tables.put(BuiltInLootTables.FISHING, new LootTable(List.of(new Pool(1, 1, List.of(new Entry(Items.COD, 60, 1, 1),
                new Entry(Items.SALMON, 25, 1, 1), new Entry(Items.TROPICAL_FISH, 2, 1, 1), new Entry(Items.PUFFERFISH, 13, 1, 1))))));
        tables.put(BuiltInLootTables.FISHING_TREASURE, new LootTable(List.of(new Pool(1, 1, List.of(
                new Entry(Items.NAME_TAG, 1, 1, 1), new Entry(Items.SADDLE, 1, 1, 1), new Entry(Items.BOW, 1, 1, 1),
                new Entry(Items.FISHING_ROD, 1, 1, 1), new Entry(Items.BOOK, 1, 1, 1), new Entry(Items.NAUTILUS_SHELL, 1, 1, 1))))));
        RecipeManager.scanData("loot_table").forEach((id, json) -> tables.put(ResourceKey.create(REGISTRY, id), parse(json)));
        return tables;
    }

    private static LootTable parse(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            if (pool.has("entries")) for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                // Pool and entry conditions are ignored and only item entries are kept; Minecraft
                // also expands tag, nested-table and composite entries.
                if (!entry.has("name") || !"minecraft:item".equals(entry.has("type") ? entry.get("type").getAsString() : "minecraft:item")) continue;
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                if (item == null || item == Items.AIR) continue;
                int[] count = {1, 1};
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject fn = f.getAsJsonObject();
                    // Only set_count is applied; Minecraft runs every listed item function.
                    if ("minecraft:set_count".equals(fn.get("function").getAsString())) count = range(fn.get("count"));
                }
                entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, count[0], count[1]));
            }
            int[] rolls = pool.has("rolls") ? range(pool.get("rolls")) : new int[] {1, 1};
            pools.add(new Pool(rolls[0], rolls[1], List.copyOf(entries)));
        }
        return new LootTable(List.copyOf(pools));
    }

    private static int[] range(JsonElement value) {
        if (value.isJsonPrimitive()) return new int[] {value.getAsInt(), value.getAsInt()};
        JsonObject o = value.getAsJsonObject();
        return new int[] {(int) o.get("min").getAsFloat(), (int) o.get("max").getAsFloat()};
    }
}

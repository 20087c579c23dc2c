// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancement/**.json on the class path.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        RecipeManager.scanData("advancement").forEach((id, json) -> advancements.put(id, new AdvancementHolder(id, parse(json))));
    }

    // Keeps the parent, the criteria (by trigger id) and the requirements (all criteria when absent).
    private static Advancement parse(JsonObject json) {
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        // Only each criterion's trigger id is kept here; its conditions are dropped, as are the
        // display and the rewards, which vanilla decodes.
        if (json.has("criteria")) for (Map.Entry<String, JsonElement> c : json.getAsJsonObject("criteria").entrySet()) {
            JsonElement trigger = c.getValue().getAsJsonObject().get("trigger");
            // A criterion without a trigger becomes minecraft:impossible here; vanilla rejects
            // such a file when decoding it.
            criteria.put(c.getKey(), new Criterion<>(ResourceLocation.parse(trigger == null ? "impossible" : trigger.getAsString())));
        }
        AdvancementRequirements requirements = AdvancementRequirements.allOf(criteria.keySet());
        if (json.has("requirements")) {
            List<List<String>> req = new ArrayList<>();
            for (JsonElement any : json.getAsJsonArray("requirements")) req.add(any.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList());
            requirements = new AdvancementRequirements(req);
        }
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        return new Advancement(parent, criteria, requirements);
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}

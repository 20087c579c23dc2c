// Stand-in for Minecraft's Advancement: parent, criteria and requirements (display and rewards are not kept).
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion<?>> criteria, AdvancementRequirements requirements) {
}

// Stand-in for Minecraft's Criterion: one named condition of an advancement (its trigger id only).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record Criterion<T extends CriterionTriggerInstance>(ResourceLocation triggerId) {
}

// Stand-in for Minecraft's AdvancementProgress: which criteria a player has completed.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private AdvancementRequirements requirements = new AdvancementRequirements(java.util.List.of());
    private final Set<String> completed = new LinkedHashSet<>();

    public void update(AdvancementRequirements requirements) { this.requirements = requirements; }

    public boolean isDone() { return requirements.test(completed::contains); }

    public boolean grantProgress(String criterion) {
        return requirements.requirements().stream().anyMatch(l -> l.contains(criterion)) && completed.add(criterion);
    }
}

// Stand-in for Minecraft's JukeboxPlayable: the music-disc component (song id only).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public record JukeboxPlayable(ResourceLocation song, boolean showInTooltip) {
}

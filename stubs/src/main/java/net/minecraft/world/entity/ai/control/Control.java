// Stand-in for Minecraft's Control marker interface.
package net.minecraft.world.entity.ai.control;

public interface Control {
}

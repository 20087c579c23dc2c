// Stand-in for Minecraft's ComponentContents: what a component shows (literal or translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}

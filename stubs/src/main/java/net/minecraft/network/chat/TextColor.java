// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) { return formatting.isColor() ? fromRgb(formatting.getColor()) : null; }

    public int getValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }

    @Override
    public int hashCode() { return value; }
}

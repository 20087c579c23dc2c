// Stand-in for Minecraft's Style: a colour and the bold/italic/underlined/strikethrough/obfuscated flags.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    @Nullable
    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    @Nullable
    public TextColor getColor() { return color; }

    public Style withColor(@Nullable TextColor color) { return new Style(color, formats); }

    /**
     * A null formatting throws inside TextColor.fromLegacyFormat here, whereas Minecraft's Style
     * treats a null formatting as no colour.
     */
    public Style withColor(ChatFormatting formatting) { return withColor(TextColor.fromLegacyFormat(formatting)); }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return withColor(f);
        EnumSet<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        set.add(f);
        return new Style(color, set);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color) && formats.equals(s.formats); }

    @Override
    public int hashCode() { return Objects.hash(color, formats); }
}

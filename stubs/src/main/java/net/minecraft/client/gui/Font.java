// Stand-in for Minecraft's Font: fixed 6 px per character, 9 px lines, word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Section-sign formatting codes count as characters here, whereas Minecraft leaves them out of
     * the width.
     */
    public int width(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text(text)); }

    // Stand-in helper: the plain characters of a sequence.
    public static String text(FormattedCharSequence sequence) {
        StringBuilder sb = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                int lineLen = line.codePointCount(0, line.length());
                int wordLen = word.codePointCount(0, word.length());
                if (lineLen > 0 && lineLen + 1 + wordLen > maxChars) {
                    // Every line is rebuilt in Style.EMPTY, so the colours and formatting of the
                    // input are dropped, whereas Minecraft's split keeps each piece's style.
                    lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
                    line.setLength(0);
                } else if (lineLen > 0) {
                    line.append(' ');
                }
                while (word.codePointCount(0, word.length()) > maxChars) {
                    int cut = word.offsetByCodePoints(0, maxChars - line.codePointCount(0, line.length()));
                    lines.add(FormattedCharSequence.forward(line + word.substring(0, cut), Style.EMPTY));
                    line.setLength(0);
                    word = word.substring(cut);
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
        }
        return lines;
    }
}

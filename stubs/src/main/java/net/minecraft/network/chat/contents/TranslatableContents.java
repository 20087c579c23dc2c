// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments (no language files: the text is the key).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }

    @Nullable
    public String getFallback() { return fallback; }

    public Object[] getArgs() { return args; }

    /**
     * Never looks up a language entry and never fills in the arguments: the text is the fallback
     * if set, else the bare key, whereas Minecraft resolves the key through the loaded language
     * and formats the arguments into it.
     */
    @Override
    public String text() { return fallback != null ? fallback : key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() { return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args); }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}

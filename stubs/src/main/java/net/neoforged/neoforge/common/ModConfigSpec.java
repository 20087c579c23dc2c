// Stand-in for NeoForge's ModConfigSpec: named values with comments, defaults and ranges, loaded from a TOML file with night-config;
// a missing file is written with the defaults, and a missing, mistyped or out-of-range value is corrected to its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> v : values) corrected |= v.load(config);
            if (corrected) config.save();
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        @Nullable
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop when we had no path");
            currentPath.removeLast();
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            IntValue value = new IntValue(List.copyOf(full), defaultValue, comment, min, max);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() for " + currentPath);
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        @Nullable
        private final String comment;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, @Nullable String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public void set(T value) {
            // Only this in-memory value changes in this stub; NeoForge also writes it into the
            // loaded config.
            this.value = value;
        }

        // The file's value when it is of the right type and in range, else null.
        @Nullable
        abstract T read(@Nullable Object raw);

        // Takes the file's value; true when it had to be corrected to the default, which is then written with the comment.
        boolean load(CommentedConfig config) {
            T read = read(config.get(path));
            if (read != null) {
                value = read;
                return false;
            }
            value = defaultValue;
            config.set(path, defaultValue);
            if (comment != null) config.setComment(path, comment);
            return true;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, @Nullable String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer read(Object raw) {
            // An out-of-range number counts as invalid in this stub, so load resets it to the
            // default, whereas NeoForge clamps it to the nearer bound: with range 1 to 10 and
            // default 5, a file value of 12 becomes 5 here but 10 in NeoForge.
            return raw instanceof Integer i && i >= min && i <= max ? i : null;
        }
    }
}

// Stand-in for Minecraft's RecipeManager: recipes loaded from data/<ns>/recipe/*.json on the class path through each file's serializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    @Nullable
    private Map<ResourceLocation, RecipeHolder<?>> byName;
    // Stand-in: files that failed to load, with the reason.
    public final Map<ResourceLocation, String> errors = new LinkedHashMap<>();

    /**
     * The registries argument is ignored here, unlike Minecraft, which keeps it so recipes decode
     * with registry-aware ops; this stub decodes with plain JsonOps.
     */
    public RecipeManager(HolderLookup.Provider registries) {
    }

    /**
     * Recipes are read from class-path JSON on the first call, unlike Minecraft, which fills them
     * on a data-pack reload. A file that fails goes into errors rather than a log line. Once
     * replaceRecipes has run, no scan happens.
     */
    private Map<ResourceLocation, RecipeHolder<?>> recipes() {
        if (byName == null) {
            byName = new LinkedHashMap<>();
            scanData("recipe").forEach((id, json) -> {
                try {
                    ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                    RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                    if (serializer == null) {
                        errors.put(id, "Unknown recipe serializer " + type);
                        return;
                    }
                    byName.put(id, new RecipeHolder<>(id, serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow()));
                } catch (RuntimeException e) {
                    errors.put(id, String.valueOf(e.getMessage()));
                }
            });
        }
        return byName;
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byName = new LinkedHashMap<>();
        for (RecipeHolder<?> r : recipes) byName.put(r.id(), r);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> recipeType, I input, Level level) {
        return getRecipesFor(recipeType, input, level).stream().findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> recipeType, I input, Level level) {
        return this.<I, T>getAllRecipesFor(recipeType).stream().filter(r -> r.value().matches(input, level)).toList();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> recipeType) {
        return recipes().values().stream().filter(r -> r.value().getType() == recipeType).map(r -> (RecipeHolder<T>) r).toList();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes().get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(recipes().values());
    }

    // Stand-in: every data/<ns>/<folder>/<path>.json on the class path (directories and jars), by <ns>:<path>.
    public static Map<ResourceLocation, JsonObject> scanData(String folder) {
        Pattern pattern = Pattern.compile("data/([a-z0-9_.-]+)/" + Pattern.quote(folder) + "/(.+)\\.json");
        Map<ResourceLocation, JsonObject> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            try {
                if (file.isDirectory()) {
                    Path root = file.toPath();
                    try (Stream<Path> walk = Files.walk(root)) {
                        for (Path p : walk.filter(Files::isRegularFile).toList()) {
                            Matcher m = pattern.matcher(root.relativize(p).toString().replace(File.separatorChar, '/'));
                            if (m.matches()) try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                                // putIfAbsent keeps the first class-path entry found for an id, so
                                // a later entry cannot override it the way a higher data pack does
                                // in Minecraft.
                                found.putIfAbsent(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)), JsonParser.parseReader(r).getAsJsonObject());
                            }
                        }
                    }
                } else if (file.isFile() && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(file)) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry je = e.nextElement();
                            Matcher m = pattern.matcher(je.getName());
                            if (m.matches()) try (Reader r = new InputStreamReader(jar.getInputStream(je), StandardCharsets.UTF_8)) {
                                found.putIfAbsent(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)), JsonParser.parseReader(r).getAsJsonObject());
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // unreadable class path entries hold no data
            }
        }
        return found;
    }
}

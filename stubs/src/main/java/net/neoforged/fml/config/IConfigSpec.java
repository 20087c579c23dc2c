// Stand-in for NeoForge's IConfigSpec: a config layout the host loads.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    // Stand-in for the host's config loading: reads the values from the given file, writing what is missing.
    void load(Path file);
}

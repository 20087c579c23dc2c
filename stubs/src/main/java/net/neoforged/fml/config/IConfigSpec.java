// Stand-in for NeoForge's IConfigSpec: a config layout the host loads.
package net.neoforged.fml.config;

public interface IConfigSpec {
    // Stand-in for loading from a file: every value goes back to its default.
    void load();
}

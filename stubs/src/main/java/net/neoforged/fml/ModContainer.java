// Stand-in for NeoForge's ModContainer: the mod's id, its bus and the configs it registers.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public abstract class ModContainer {
    protected final String modId;
    public final List<ModConfig> configs = new ArrayList<>();

    protected ModContainer(String modId) {
        this.modId = modId;
    }

    public final String getModId() {
        return modId;
    }

    public abstract IEventBus getEventBus();

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        registerConfig(type, configSpec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec, String fileName) {
        configs.add(new ModConfig(type, configSpec, this, fileName));
    }
}

// Stand-in for Minecraft's LootParams: the level, parameters and luck of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Gives null for an absent key; Minecraft's getParameter throws and leaves absent keys to
     * getOptionalParameter.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getParameter(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public float getLuck() {
        return luck;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> LootParams.Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public LootParams.Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        public LootParams create(LootContextParamSet paramSet) {
            // Only required parameters are checked; Minecraft also rejects ones the set does not
            // allow.
            for (LootContextParam<?> p : paramSet.getRequired()) {
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameter " + p.getName());
            }
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}

// Stand-in for Mojang's Codec: parse and encode values through JsonOps (the only format here).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    // Stand-in: a JSON codec from a reader and a writer.
    @SuppressWarnings("unchecked")
    static <A> Codec<A> ofJson(Function<JsonElement, DataResult<A>> reader, Function<A, JsonElement> writer) {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                // ops is ignored and input must be a JsonElement, unlike real codecs.
                return reader.apply((JsonElement) input);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return DataResult.success((T) writer.apply(input));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(o -> o.has(name) ? parse(JsonOps.INSTANCE, o.get(name)) : DataResult.error(() -> "No key " + name + " in " + o),
                (a, o) -> o.add(name, encodeStart(JsonOps.INSTANCE, a).getOrThrow()));
    }
}

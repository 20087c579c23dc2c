// Stand-in for Mojang's MapCodec: reads and writes some fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Decodes only from a JSON object, unlike Mojang's MapCodec, which works through any DynamicOps.
 */
public abstract class MapCodec<A> {
    // Stand-in: decode from / encode into a JSON object.
    public abstract DataResult<A> decode(JsonObject input);

    public abstract void encode(A input, JsonObject output);

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return decoder.apply(input);
            }

            @Override
            public void encode(A input, JsonObject output) {
                encoder.accept(input, output);
            }
        };
    }

    public Codec<A> codec() {
        return Codec.ofJson(j -> j.isJsonObject() ? decode(j.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + j), a -> {
            JsonObject o = new JsonObject();
            encode(a, o);
            return o;
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}

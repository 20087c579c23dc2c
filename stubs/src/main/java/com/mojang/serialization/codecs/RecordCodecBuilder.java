// Stand-in for Mojang's RecordCodecBuilder: a record codec from getter-bound fields (the three-field group used here).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<RecordCodecBuilder.Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new RecordCodecBuilder.Instance<>());
        return built.codec;
    }

    public static <O> Codec<O> create(Function<RecordCodecBuilder.Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Instance<O> {
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return new RecordCodecBuilder<>(Function.identity(), MapCodec.of(json -> {
                DataResult<A> ra = a.codec.decode(json);
                DataResult<B> rb = b.codec.decode(json);
                DataResult<C> rc = c.codec.decode(json);
                // Only the first failing field's error comes back, with no partial value, whereas
                // in DataFixerUpper a record codec joins the messages of every failing field.
                for (DataResult<?> r : new DataResult<?>[] {ra, rb, rc}) {
                    if (r.isError()) return r.map(v -> null);
                }
                return DataResult.success(f.apply(ra.getOrThrow(), rb.getOrThrow(), rc.getOrThrow()));
            }, (o, json) -> {
                a.codec.encode(a.getter.apply(o), json);
                b.codec.encode(b.getter.apply(o), json);
                c.codec.encode(c.getter.apply(o), json);
            }));
        }
    }
}

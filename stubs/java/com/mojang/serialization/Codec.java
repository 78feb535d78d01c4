// Stand-in for DataFixerUpper's Codec (not the real library): turns a value into a plain tree (Map, List, Integer, Long, Boolean, String) and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(v -> v, t -> ((Number) t).intValue());
    Codec<Long> LONG = of(v -> v, t -> ((Number) t).longValue());
    Codec<Boolean> BOOL = of(v -> v, t -> (Boolean) t);
    Codec<String> STRING = of(v -> v, t -> (String) t);

    /** Encodes the value as a tree of Map, List and boxed primitives. */
    Object encode(A value);

    /** Reads a value back from a tree made by encode. */
    A decode(Object tree);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) { return encoder.apply(value); }

            @Override
            public A decode(Object tree) { return decoder.apply(tree); }
        };
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return of(values -> {
            List<Object> out = new ArrayList<>();
            for (E v : values) out.add(element.encode(v));
            return out;
        }, tree -> {
            List<E> out = new ArrayList<>();
            for (Object t : (List<?>) tree) out.add(element.decode(t));
            return List.copyOf(out);
        });
    }

    default Codec<List<A>> listOf() { return list(this); }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, false, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, true, defaultValue); }
}

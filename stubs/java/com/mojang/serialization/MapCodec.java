// Stand-in for DataFixerUpper's MapCodec (not the real library): one named field of a record codec, required or with a default.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /**
     * Always writes the field; DataFixerUpper omits an optional value equal to its default.
     */
    public void encodeInto(Map<String, Object> map, A value) {
        map.put(name, codec.encode(value));
    }

    public A decodeFrom(Map<?, ?> map) {
        Object tree = map.get(name);
        if (tree == null) {
            if (optional) return defaultValue;
            throw new IllegalStateException("No key " + name + " in " + map);
        }
        return codec.decode(tree);
    }
}

package com.midalia.regionguard.flag;

import java.lang.reflect.Type;
import java.util.function.Function;

/**
 * A region flag: its id, the value a region without it has, how a command's text becomes a
 * value (throwing IllegalArgumentException when it can't), and the value's type for storage.
 */
public record FlagKey<T>(String id, T defaultValue, Function<String, T> parser, Type type) {
    public T parse(String value) {
        return parser.apply(value);
    }
}

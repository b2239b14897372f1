package com.midalia.regionguard.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Placeholder values for a message, given as name, value, name, value...
 */
public record Texts(Map<String, String> values) {
    public static Texts of(String... namesAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        return new Texts(values);
    }
}

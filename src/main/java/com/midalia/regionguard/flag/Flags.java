/*
 * Declares each region flag once as a constant and records it by id in BY_ID through register.
 * BY_ID must stay above the constants, because static initializers run top to bottom and each
 * bool, text or stringSet call puts into that map. Boolean flags default to true. Text and set
 * flags default to null, so an unset one reads as absent. Priority defaults to 0.
 */
package com.midalia.regionguard.flag;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Flags {
    /** Every flag below by id, in declaration order; FlagRegistry reads it. */
    static final Map<String, FlagKey<?>> BY_ID = new LinkedHashMap<>();

    public static final FlagKey<Boolean> BUILD = bool("build");
    public static final FlagKey<Boolean> BLOCK_BREAK = bool("block-break");
    public static final FlagKey<Boolean> BLOCK_PLACE = bool("block-place");
    public static final FlagKey<Boolean> INTERACT = bool("interact");
    public static final FlagKey<Boolean> USE = bool("use");
    public static final FlagKey<Boolean> CHEST_ACCESS = bool("chest-access");
    public static final FlagKey<Boolean> ENTRY = bool("entry");
    public static final FlagKey<Boolean> PASSIVE_ENTITY_DAMAGE = bool("passive-entity-damage");
    public static final FlagKey<Boolean> MOB_SPAWNING = bool("mob-spawning");
    public static final FlagKey<String> GREETING = text("greeting");
    public static final FlagKey<String> FAREWELL = text("farewell");
    public static final FlagKey<String> DENY_MESSAGE = text("deny-message");
    public static final FlagKey<String> WEATHER = text("weather");
    /**
     * Integer::parseInt throws NumberFormatException, a subclass of IllegalArgumentException, for
     * text such as 'high', so it fits the parser contract.
     */
    public static final FlagKey<Integer> PRIORITY = register(
        new FlagKey<>("priority", 0, Integer::parseInt, Integer.class));
    public static final FlagKey<Set<String>> BEACON = stringSet("beacon");
    public static final FlagKey<Set<String>> INTERACT_ALLOW = stringSet("interact-allow");
    public static final FlagKey<Set<String>> INTERACT_DENY = stringSet("interact-deny");
    public static final FlagKey<Set<String>> CHEST_ACCESS_ALLOW = stringSet("chest-access-allow");
    public static final FlagKey<Set<String>> CHEST_ACCESS_DENY = stringSet("chest-access-deny");

    private Flags() {
    }

    private static <T> FlagKey<T> register(FlagKey<T> key) {
        BY_ID.put(key.id(), key);
        return key;
    }

    private static FlagKey<Boolean> bool(String id) {
        // Surrounding spaces are trimmed but case is not folded, so ' deny ' parses while 'Allow'
        // throws.
        return register(new FlagKey<>(id, true, value -> switch (value.trim()) {
            case "allow", "true" -> true;
            case "deny", "false" -> false;
            default -> throw new IllegalArgumentException("Expected allow, deny, true or false, not '" + value + "'.");
        }, Boolean.class));
    }

    private static FlagKey<String> text(String id) {
        return register(new FlagKey<>(id, null, value -> value, String.class));
    }

    private static FlagKey<Set<String>> stringSet(String id) {
        // One command value becomes a one-element set. The type token lets storage read the JSON
        // array back as a LinkedHashSet of strings.
        return register(new FlagKey<>(id, null, value -> new LinkedHashSet<>(List.of(value.trim())),
            new TypeToken<LinkedHashSet<String>>() {}.getType()));
    }
}

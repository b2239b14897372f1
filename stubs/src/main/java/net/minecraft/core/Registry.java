// Stand-in for Minecraft (not served here): ids for blocks and entity types, both ways.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public static <T> T register(Registry<? super T> registry, ResourceLocation key, T value) {
        registry.byKey.put(key, value);
        registry.keys.put(value, key);
        return value;
    }

    /**
     * An unknown key gives null here, while Minecraft's block and entity type registries return
     * their default entry.
     */
    public T get(ResourceLocation key) {
        return byKey.get(key);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}

/*
 * Keeps one RegionManager per server level, building it lazily from that dimension's file and
 * serialising all of its regions back on save. Each region is stored as an object with id,
 * dimension, min and max as [x, y, z] arrays, owner and member UUID lists, and a flags object.
 * Loading reads each flag through the type its FlagKey declares, so values come back as the
 * Boolean, Integer, String or LinkedHashSet the flag code expects.
 */
package com.midalia.regionguard.region;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.midalia.regionguard.flag.FlagKey;
import com.midalia.regionguard.flag.FlagRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * One RegionManager per level, loaded on first use from that dimension's JSON file under
 * &lt;world&gt;/regionguard/ and written back by save.
 */
public final class RegionStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type UUID_SET = new TypeToken<Set<UUID>>() {}.getType();

    /**
     * Keys are weak, so a manager is dropped with its level. If that level is used again, the
     * manager is rebuilt from the file and any unsaved changes are lost.
     */
    private final Map<ServerLevel, RegionManager> managers = new WeakHashMap<>();

    public RegionManager getOrCreateManager(ServerLevel level) {
        return managers.computeIfAbsent(level, this::load);
    }

    public void save(ServerLevel level) {
        JsonArray regions = new JsonArray();
        // Saving a level that has no manager yet loads it first, so the file is written back as it
        // was, or with only the global region when no file existed.
        for (CuboidRegion region : getOrCreateManager(level).regions().values()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", region.id());
            json.addProperty("dimension", region.dimension());
            json.add("min", GSON.toJsonTree(new int[] {region.min().getX(), region.min().getY(), region.min().getZ()}));
            json.add("max", GSON.toJsonTree(new int[] {region.max().getX(), region.max().getY(), region.max().getZ()}));
            json.add("owners", GSON.toJsonTree(region.owners()));
            json.add("members", GSON.toJsonTree(region.members()));
            // Gson writes each value by its runtime class: booleans, numbers and strings as they
            // are, and sets as JSON arrays.
            json.add("flags", GSON.toJsonTree(region.flags()));
            regions.add(json);
        }
        try {
            Files.createDirectories(file(level).getParent());
            Files.writeString(file(level), GSON.toJson(regions));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Each flag value is read back as the type its key declares. */
    private RegionManager load(ServerLevel level) {
        // The global region is created first. A stored __global__ entry then replaces it through
        // addRegion, bringing back its saved flags.
        RegionManager manager = new RegionManager(level.dimension().location().toString());
        if (!Files.exists(file(level))) {
            return manager;
        }
        try {
            for (JsonElement element : JsonParser.parseString(Files.readString(file(level))).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                CuboidRegion region = new CuboidRegion(json.get("id").getAsString(), json.get("dimension").getAsString(),
                    pos(json.getAsJsonArray("min")), pos(json.getAsJsonArray("max")));
                // The parsed UUIDs are copied into the region's own LinkedHashSets rather than
                // replacing them.
                region.owners().addAll(GSON.fromJson(json.get("owners"), UUID_SET));
                region.members().addAll(GSON.fromJson(json.get("members"), UUID_SET));
                for (Map.Entry<String, JsonElement> flag : json.getAsJsonObject("flags").entrySet()) {
                    FlagKey<?> key = FlagRegistry.get(flag.getKey());
                    // Without the declared type, Gson would read a priority of 3 as the Double 3.0
                    // and a set as a list, and getFlag's cast would fail later. An id with no
                    // registered key is kept as Gson's generic reading of the JSON.
                    region.flags().put(flag.getKey(), GSON.fromJson(flag.getValue(), key == null ? Object.class : key.type()));
                }
                manager.addRegion(region);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return manager;
    }

    private static BlockPos pos(JsonArray xyz) {
        return new BlockPos(xyz.get(0).getAsInt(), xyz.get(1).getAsInt(), xyz.get(2).getAsInt());
    }

    private static Path file(ServerLevel level) {
        // The colon is replaced, so minecraft:overworld is stored as minecraft_overworld.json.
        String dimension = level.dimension().location().toString().replace(':', '_');
        return level.getServer().getWorldPath(LevelResource.ROOT).resolve("regionguard").resolve(dimension + ".json");
    }
}

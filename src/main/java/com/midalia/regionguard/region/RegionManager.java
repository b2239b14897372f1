package com.midalia.regionguard.region;

import com.midalia.regionguard.flag.Flags;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * The regions of one level by id. The __global__ region spans the whole world, so it is always
 * there and loses to any other region of equal priority.
 */
public final class RegionManager {
    public static final String GLOBAL_ID = "__global__";

    private final Map<String, CuboidRegion> regions = new LinkedHashMap<>();

    public RegionManager(String dimension) {
        addRegion(new CuboidRegion(GLOBAL_ID, dimension,
            new BlockPos(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE),
            new BlockPos(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)));
    }

    public Map<String, CuboidRegion> regions() {
        return regions;
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(id);
    }

    public Optional<CuboidRegion> getRegion(String id) {
        return Optional.ofNullable(regions.get(id));
    }

    /** Replaces a region with the same id. */
    public void addRegion(CuboidRegion region) {
        regions.put(region.id(), region);
    }

    /** True when the region existed. */
    public boolean removeRegion(String id) {
        return regions.remove(id) != null;
    }

    /** The containing region with the highest priority flag; on equal priority the smaller one. */
    public Optional<CuboidRegion> highestPriorityRegionAt(BlockPos pos) {
        return regions.values().stream()
            .filter(region -> region.contains(pos))
            .max(Comparator.<CuboidRegion>comparingInt(region -> region.getFlag(Flags.PRIORITY))
                .thenComparing(Comparator.comparingDouble(CuboidRegion::volume).reversed()));
    }
}

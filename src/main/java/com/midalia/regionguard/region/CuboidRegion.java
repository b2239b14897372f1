/*
 * Holds one region's bounds, access lists and flag values, and answers whether a block or point
 * lies inside it. The constructor normalises the two corners into min and max, so contains needs
 * only six inclusive comparisons. Owners, members and the flag map are live collections handed out
 * directly, and storage fills them in place when loading. Flags are kept untyped by id, and
 * getFlag casts them back, so a stored value must match the type its key declares.
 */
package com.midalia.regionguard.region;

import com.midalia.regionguard.flag.FlagKey;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * A box of blocks in one dimension, both corners included, with its owners, members and flags.
 */
public final class CuboidRegion {
    private final String id;
    private final String dimension;
    private final BlockPos min;
    private final BlockPos max;
    private final Set<UUID> owners = new LinkedHashSet<>();
    private final Set<UUID> members = new LinkedHashSet<>();
    /**
     * Keyed by flag id in insertion order, which is the order describe prints and Gson writes
     * them.
     */
    private final Map<String, Object> flags = new LinkedHashMap<>();

    /** The corners may be given in any order. */
    public CuboidRegion(String id, String dimension, BlockPos corner, BlockPos otherCorner) {
        this.id = id;
        this.dimension = dimension;
        // For example, corners 10 70 10 and 0 60 0 give min 0 60 0 and max 10 70 10.
        this.min = new BlockPos(Math.min(corner.getX(), otherCorner.getX()), Math.min(corner.getY(), otherCorner.getY()),
            Math.min(corner.getZ(), otherCorner.getZ()));
        this.max = new BlockPos(Math.max(corner.getX(), otherCorner.getX()), Math.max(corner.getY(), otherCorner.getY()),
            Math.max(corner.getZ(), otherCorner.getZ()));
    }

    public String id() {
        return id;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos min() {
        return min;
    }

    public BlockPos max() {
        return max;
    }

    public Set<UUID> owners() {
        return owners;
    }

    public Set<UUID> members() {
        return members;
    }

    /** Flag values by flag id; edits reach the region. */
    public Map<String, Object> flags() {
        return flags;
    }

    public void addOwner(UUID id) {
        owners.add(id);
    }

    public void removeOwner(UUID id) {
        owners.remove(id);
    }

    public void addMember(UUID id) {
        members.add(id);
    }

    public void removeMember(UUID id) {
        members.remove(id);
    }

    public boolean isOwnerOrMember(UUID id) {
        return owners.contains(id) || members.contains(id);
    }

    /** The explicit value, or the key's default when the flag is not set. */
    @SuppressWarnings("unchecked")
    public <T> T getFlag(FlagKey<T> key) {
        // containsKey decides, not a null check, so a flag explicitly stored as null returns null
        // rather than the key's default.
        return flags.containsKey(key.id()) ? (T) flags.get(key.id()) : key.defaultValue();
    }

    public boolean hasExplicitFlag(FlagKey<?> key) {
        return flags.containsKey(key.id());
    }

    public void setFlagUntyped(FlagKey<?> key, Object value) {
        flags.put(key.id(), value);
    }

    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
            && pos.getY() >= min.getY() && pos.getY() <= max.getY()
            && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    public boolean contains(Vec3 position) {
        // BlockPos.containing floors each coordinate, so the point 5.9 64.0 -0.1 is tested as
        // block 5 64 -1.
        return contains(BlockPos.containing(position));
    }

    /** Counted in doubles, as the global region's volume overflows a long. */
    double volume() {
        // Each max coordinate is widened to double before the subtraction, because for the global
        // region max minus min is 2^32 - 1, which does not fit an int. For home, 0 60 0 to 10 70
        // 10, the result is 11 * 11 * 11 = 1331.
        return ((double) max.getX() - min.getX() + 1) * ((double) max.getY() - min.getY() + 1) * ((double) max.getZ() - min.getZ() + 1);
    }

    public String describe() {
        return "Region " + id + " in " + dimension
            + " from " + min.getX() + ", " + min.getY() + ", " + min.getZ()
            + " to " + max.getX() + ", " + max.getY() + ", " + max.getZ()
            + "; owners: " + owners + "; members: " + members + "; flags: " + flags;
    }
}

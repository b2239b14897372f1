package com.midalia.regionguard.selection;

import com.midalia.regionguard.region.CuboidRegion;

import net.minecraft.core.BlockPos;

/**
 * Two corners, either of which may be missing.
 */
public record Selection(BlockPos first, BlockPos second) {
    public boolean isComplete() {
        return first != null && second != null;
    }

    /** The cuboid that spans both corners, whatever their order. */
    public CuboidRegion toRegion(String id, String dimension) {
        return new CuboidRegion(id, dimension, first, second);
    }
}

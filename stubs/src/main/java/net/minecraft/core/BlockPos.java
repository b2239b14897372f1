// Stand-in for Minecraft (not served here): a block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int getX, int getY, int getZ) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 position) {
        return containing(position.x, position.y, position.z);
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(getX + direction.x, getY + direction.y, getZ + direction.z);
    }
}

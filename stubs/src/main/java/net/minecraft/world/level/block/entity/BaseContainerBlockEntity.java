// Stand-in for Minecraft (not served here): a block entity that holds items (chest, barrel).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;

public class BaseContainerBlockEntity extends BlockEntity implements Container {
    public BaseContainerBlockEntity(BlockPos pos) {
        super(pos);
    }
}

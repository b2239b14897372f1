// Stand-in for Minecraft (not served here): a block as it stands in the level.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block getBlock) {
}

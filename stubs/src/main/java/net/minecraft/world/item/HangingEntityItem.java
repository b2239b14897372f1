// Stand-in for Minecraft (not served here): an item that hangs an entity on a wall (painting, item frame).
package net.minecraft.world.item;

public class HangingEntityItem extends Item {
}

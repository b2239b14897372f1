// Stand-in for Minecraft (not served here): a kind of item.
package net.minecraft.world.item;

public class Item {
}

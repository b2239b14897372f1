// Stand-in for Minecraft (not served here): something that holds items.
package net.minecraft.world;

public interface Container {
}

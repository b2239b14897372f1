// Stand-in for Minecraft (not served here): the items the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item WOODEN_AXE = new Item();

    private Items() {
    }
}

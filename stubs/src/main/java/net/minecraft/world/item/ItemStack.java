// Stand-in for Minecraft (not served here): an item held in a hand.
package net.minecraft.world.item;

public record ItemStack(Item getItem) {
    public static final ItemStack EMPTY = new ItemStack(new Item());

    public boolean is(Item item) {
        return getItem == item;
    }
}

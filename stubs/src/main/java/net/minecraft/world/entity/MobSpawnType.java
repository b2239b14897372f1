// Stand-in for Minecraft (not served here): why a mob spawns.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, COMMAND
}

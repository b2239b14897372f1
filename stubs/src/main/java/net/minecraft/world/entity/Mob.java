// Stand-in for Minecraft (not served here): an entity that spawns by itself.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends Entity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}

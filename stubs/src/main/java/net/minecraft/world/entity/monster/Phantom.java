// Stand-in for Minecraft (not served here): the mob that spawns above sleepless players.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Phantom extends Mob {
    public Phantom(EntityType<?> type, Level level) {
        super(type, level);
    }
}

// Stand-in for NeoForge (not served here): posted while a mob spawns.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends Event {
    private final Mob mob;
    private final ServerLevel level;
    private final MobSpawnType spawnType;

    protected MobSpawnEvent(Mob mob, ServerLevel level, MobSpawnType spawnType) {
        this.mob = mob;
        this.level = level;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return mob;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    /**
     * Read from the mob here, while NeoForge keeps the spawn coordinates given to the event.
     */
    public double getX() {
        return mob.position().x;
    }

    public double getY() {
        return mob.position().y;
    }

    public double getZ() {
        return mob.position().z;
    }

    /** Asks whether the mob may spawn at its position; FAIL stops the spawn. */
    public static class PositionCheck extends MobSpawnEvent {
        /**
         * NeoForge also has SUCCEED, which lets the spawn bypass the usual checks.
         */
        public enum Result { DEFAULT, FAIL }

        private Result result = Result.DEFAULT;

        public PositionCheck(Mob mob, ServerLevel level, MobSpawnType spawnType) {
            super(mob, level, spawnType);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }
}

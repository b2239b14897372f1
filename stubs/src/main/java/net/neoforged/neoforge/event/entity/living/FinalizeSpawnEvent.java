// Stand-in for NeoForge (not served here): posted before a spawning mob is set up; cancelling skips the set-up, setSpawnCancelled stops the spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, ServerLevel level, MobSpawnType spawnType) {
        super(mob, level, spawnType);
    }

    public void setSpawnCancelled(boolean spawnCancelled) {
        this.spawnCancelled = spawnCancelled;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}

/*
 * Blocks mob spawning inside regions whose MOB_SPAWNING flag is off, at three points: the spawn
 * position check, spawn finalization, and an entity joining the level. The first two let command
 * spawns through. The last catches new mobs by any route and adds a phantom check at the nearest
 * player. All three run on the server only and use ProtectionChecks.query, so no owner bypass
 * applies.
 */
package com.midalia.regionguard.protection;

import com.midalia.regionguard.flag.Flags;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public final class SpawnProtectionHandler {

    @SubscribeEvent
    public void onSpawnPlacementCheck(MobSpawnEvent.PositionCheck event) {
        Mob mob = event.getEntity();
        if (mob == null || mob.level().isClientSide()) return;

        // Command spawns skip both early checks, though the join check below can still remove
        // them.
        if (event.getSpawnType() == MobSpawnType.COMMAND) return;

        // The event gives double coordinates, so the check uses the block that contains them.
        BlockPos pos = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        if (!ProtectionChecks.query(event.getLevel().getLevel(), pos, Flags.MOB_SPAWNING)) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        if (mob == null || mob.level().isClientSide()) return;

        if (event.getSpawnType() == MobSpawnType.COMMAND) return;

        if (!ProtectionChecks.query(mob.level(), mob.blockPosition(), Flags.MOB_SPAWNING)) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;

        Entity entity = event.getEntity();
        // Only mobs are filtered, with no spawn-type test. This removes any new mob entering a
        // no-spawn region, including command-spawned ones; mobs loaded with their chunk stay.
        if (!(entity instanceof Mob) || entity instanceof Player || event.loadedFromDisk()) return;

        // Cancelling stops the join, and discard also marks the entity removed.
        if (!ProtectionChecks.query(event.getLevel(), entity.blockPosition(), Flags.MOB_SPAWNING)) {
            event.setCanceled(true);
            entity.discard();
            return;
        }

        // Phantoms spawn above players, so also check the region at the nearest player.
        if (entity instanceof Phantom phantom) {
            // With no player within 128 blocks, only the phantom's own position is checked.
            Player nearest = event.getLevel().getNearestPlayer(phantom, 128.0);
            if (nearest != null && !ProtectionChecks.query(event.getLevel(), nearest.blockPosition(), Flags.MOB_SPAWNING)) {
                event.setCanceled(true);
                entity.discard();
            }
        }
    }
}

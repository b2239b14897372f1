/*
 * Keeps players out of regions whose entry flag is off unless they own or belong to them, and
 * shows a region's greeting and farewell text when players cross its border. The server-side tick
 * handler works only when a player's block changes. It then looks up the highest-priority region
 * at that block and either records the spot as safe or sends the player back. Three maps keyed by
 * player UUID carry state between ticks: the last block checked, the last safe position, and the
 * last region id, where an empty string means none.
 */
package com.midalia.regionguard.protection;

import com.midalia.regionguard.RegionGuardMod;
import com.midalia.regionguard.config.Texts;
import com.midalia.regionguard.flag.Flags;
import com.midalia.regionguard.region.CuboidRegion;
import com.midalia.regionguard.region.RegionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class MovementProtectionHandler {
    private final RegionGuardMod mod;
    /**
     * Last position where the player was outside every region or inside one it may enter; a denied
     * player is sent back here first.
     */
    private final Map<UUID, Vec3> lastAllowedPositions = new HashMap<>();
    private final Map<UUID, BlockPos> lastCheckedBlocks = new HashMap<>();
    private final Map<UUID, String> lastRegions = new HashMap<>();

    public MovementProtectionHandler(RegionGuardMod mod) {
        this.mod = mod;
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        BlockPos current = player.blockPosition();
        // put returns the old block, so one call both stores and compares; the first tick (null)
        // always goes on.
        BlockPos last = lastCheckedBlocks.put(player.getUUID(), current);
        if (current.equals(last)) {
            return;
        }

        RegionManager manager = mod.regionStorage().getOrCreateManager(player.serverLevel());
        CuboidRegion target = manager.highestPriorityRegionAt(current).orElse(null);
        String currentRegionId = target == null ? "" : target.id();
        String lastRegionId = lastRegions.getOrDefault(player.getUUID(), "");

        if (target == null) {
            lastAllowedPositions.put(player.getUUID(), player.position());
            if (!lastRegionId.isEmpty()) {
                CuboidRegion previous = manager.getRegion(lastRegionId).orElse(null);
                if (previous != null) sendFarewell(player, previous);
            }
            lastRegions.put(player.getUUID(), "");
            return;
        }

        boolean denied = !target.getFlag(Flags.ENTRY) && !target.isOwnerOrMember(player.getUUID());
        if (!denied) {
            lastAllowedPositions.put(player.getUUID(), player.position());
            // Messages fire only when the region id changes, so moving within one region sends
            // nothing; the farewell is skipped if the old region can no longer be found.
            if (!currentRegionId.equals(lastRegionId)) {
                if (!lastRegionId.isEmpty()) {
                    CuboidRegion previous = manager.getRegion(lastRegionId).orElse(null);
                    if (previous != null) sendFarewell(player, previous);
                }
                sendGreeting(player, target);
                lastRegions.put(player.getUUID(), currentRegionId);
            }
            return;
        }

        // Fallback order is the last safe position, then the previous tick's position, then a
        // point just outside the nearest side; any earlier choice is dropped if it lies inside the
        // region.
        Vec3 backupPosition = lastAllowedPositions.get(player.getUUID());
        if (backupPosition != null && target.contains(backupPosition)) {
            backupPosition = null;
        }
        if (backupPosition == null) {
            Vec3 previous = new Vec3(player.xo, player.yo, player.zo);
            if (target.contains(previous)) previous = null;
            backupPosition = previous != null ? previous : nearestOutside(target, player.position(), previous);
        }

        player.teleportTo(player.serverLevel(), backupPosition.x, backupPosition.y, backupPosition.z, player.getYRot(), player.getXRot());

        Vec3 push = backupPosition.subtract(player.position());
        // Adds a 0.2-length nudge toward the backup point, skipped when the player already stands
        // on it.
        if (push.lengthSqr() > 1e-6) {
            player.setDeltaMovement(push.normalize().scale(0.2));
        }
        player.hurtMarked = true;
        player.displayClientMessage(mod.locale().component("protection.entry_deny", Texts.of()), true);
        // Stores the backup block as checked, so a player who stays there causes no lookup next
        // tick.
        lastCheckedBlocks.put(player.getUUID(), BlockPos.containing(backupPosition));
    }

    private void sendGreeting(ServerPlayer player, CuboidRegion region) {
        String greeting = region.getFlag(Flags.GREETING);
        if (greeting != null && !greeting.isBlank()) {
            player.displayClientMessage(mod.locale().legacyComponent(greeting), false);
        }
    }

    private void sendFarewell(ServerPlayer player, CuboidRegion region) {
        String farewell = region.getFlag(Flags.FAREWELL);
        if (farewell != null && !farewell.isBlank()) {
            player.displayClientMessage(mod.locale().legacyComponent(farewell), false);
        }
    }

    /**
     * Picks the closest of the four vertical sides and returns a point 0.3 past it at the current
     * height; the far face of a max block is at max + 1, and ties keep the side tested first.
     * Example: region x and z 0..9, player at x 8.5, z 2: distances 8.5, 1.5, 2 and 8 pick max X,
     * giving (10.3, y, 2).
     */
    private Vec3 nearestOutside(CuboidRegion region, Vec3 current, Vec3 preferred) {
        if (preferred != null && !region.contains(preferred)) {
            return preferred;
        }

        double minXBound = region.min().getX() - 0.3;
        double maxXBound = region.max().getX() + 1.3;
        double minZBound = region.min().getZ() - 0.3;
        double maxZBound = region.max().getZ() + 1.3;
        double y = current.y;

        double bestDistance = Math.abs(current.x - region.min().getX());
        Vec3 candidate = new Vec3(minXBound, y, current.z);

        double maxXDistance = Math.abs(region.max().getX() + 1.0 - current.x);
        if (maxXDistance < bestDistance) {
            bestDistance = maxXDistance;
            candidate = new Vec3(maxXBound, y, current.z);
        }

        double minZDistance = Math.abs(current.z - region.min().getZ());
        if (minZDistance < bestDistance) {
            bestDistance = minZDistance;
            candidate = new Vec3(current.x, y, minZBound);
        }

        double maxZDistance = Math.abs(region.max().getZ() + 1.0 - current.z);
        if (maxZDistance < bestDistance) {
            candidate = new Vec3(current.x, y, maxZBound);
        }

        return candidate;
    }
}

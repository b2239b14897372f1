/*
 * Static region checks that event handlers call to decide whether an action at a position is
 * allowed. Each check finds the highest-priority region there, and with no region (or on a client
 * level) the answer is allow. Owners and members bypass build-related, entry and passive-damage
 * flags. Otherwise the region's flag decides, falling back to the BUILD flag for build-related
 * flags that are not set explicitly. A denied player is told why in the action bar, while query
 * answers with no player, bypass or message.
 */
package com.midalia.regionguard.protection;

import com.midalia.regionguard.RegionGuardMod;
import com.midalia.regionguard.config.Texts;
import com.midalia.regionguard.flag.FlagKey;
import com.midalia.regionguard.flag.Flags;
import com.midalia.regionguard.region.CuboidRegion;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class ProtectionChecks {
    private ProtectionChecks() {
    }

    /**
     * Order: no region allows, bypass allows, then the flag decides, with a message only on
     * denial.
     */
    public static boolean allow(Player player, Level level, BlockPos pos, FlagKey<Boolean> flag) {
        CuboidRegion region = regionAt(level, pos);
        if (region == null) {
            return true;
        }

        if (hasBypass(player, region, flag)) {
            return true;
        }

        boolean allowed = allowedInRegion(region, flag);
        if (!allowed) {
            sendDenyMessage(player, flag, region);
        }
        return allowed;
    }

    /**
     * Decides in this order: interact deny list, interact allow list, then for chest-like blocks
     * the chest deny list, chest allow list and CHEST_ACCESS flag, and finally the INTERACT flag.
     * A chest that passes CHEST_ACCESS is still denied if INTERACT is false; for example, explicit
     * CHEST_ACCESS true with INTERACT false ends in a refusal with the interact message.
     */
    public static boolean allowBlockInteraction(Player player, Level level, BlockPos pos, Block block, boolean chestLike) {
        CuboidRegion region = regionAt(level, pos);
        if (region == null) {
            return true;
        }

        if (hasBypass(player, region, Flags.INTERACT)) {
            return true;
        }

        // Lists may hold the full registry id or only its path, so both forms are tested.
        String blockName = BuiltInRegistries.BLOCK.getKey(block).toString();
        String shortId = BuiltInRegistries.BLOCK.getKey(block).getPath();
        if (matches(region.getFlag(Flags.INTERACT_DENY), blockName, shortId)) {
            sendDenyMessage(player, Flags.INTERACT, region);
            return false;
        }
        if (matches(region.getFlag(Flags.INTERACT_ALLOW), blockName, shortId)) {
            return true;
        }

        if (chestLike) {
            if (matches(region.getFlag(Flags.CHEST_ACCESS_DENY), blockName, shortId)) {
                sendDenyMessage(player, Flags.CHEST_ACCESS, region);
                return false;
            }
            if (matches(region.getFlag(Flags.CHEST_ACCESS_ALLOW), blockName, shortId)) {
                return true;
            }
            boolean allowed = allowedInRegion(region, Flags.CHEST_ACCESS);
            if (!allowed) {
                sendDenyMessage(player, Flags.CHEST_ACCESS, region);
                return false;
            }
        }

        boolean allowed = allowedInRegion(region, Flags.INTERACT);
        if (!allowed) {
            sendDenyMessage(player, Flags.INTERACT, region);
        }
        return allowed;
    }

    public static boolean allowEntityInteraction(Player player, Level level, Entity entity) {
        CuboidRegion region = regionAt(level, entity.blockPosition());
        if (region == null) {
            return true;
        }

        if (hasBypass(player, region, Flags.INTERACT)) {
            return true;
        }

        String entityName = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        String shortId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        // As with blocks, an entry may be the full id or its bare path.
        if (matches(region.getFlag(Flags.INTERACT_DENY), entityName, shortId)) {
            sendDenyMessage(player, Flags.INTERACT, region);
            return false;
        }
        if (matches(region.getFlag(Flags.INTERACT_ALLOW), entityName, shortId)) {
            return true;
        }

        boolean allowed = allowedInRegion(region, Flags.INTERACT);
        if (!allowed) {
            sendDenyMessage(player, Flags.INTERACT, region);
        }
        return allowed;
    }

    /**
     * Breaking a hanging entity counts as block breaking and uses BLOCK_BREAK.
     */
    public static boolean allowHangingEntityBreak(Player player, Level level, Entity entity) {
        CuboidRegion region = regionAt(level, entity.blockPosition());
        if (region == null) {
            return true;
        }

        if (hasBypass(player, region, Flags.BLOCK_BREAK)) {
            return true;
        }

        boolean allowed = allowedInRegion(region, Flags.BLOCK_BREAK);
        if (!allowed) {
            sendDenyMessage(player, Flags.BLOCK_BREAK, region);
        }
        return allowed;
    }

    /**
     * Placing a hanging entity counts as block placing and uses BLOCK_PLACE.
     */
    public static boolean allowHangingEntityPlace(Player player, Level level, BlockPos pos) {
        CuboidRegion region = regionAt(level, pos);
        if (region == null) {
            return true;
        }

        if (hasBypass(player, region, Flags.BLOCK_PLACE)) {
            return true;
        }

        boolean allowed = allowedInRegion(region, Flags.BLOCK_PLACE);
        if (!allowed) {
            sendDenyMessage(player, Flags.BLOCK_PLACE, region);
        }
        return allowed;
    }

    /**
     * Allows where there is no region; used where no player is involved, so there is no bypass and
     * no message.
     */
    public static boolean query(Level level, BlockPos pos, FlagKey<Boolean> flag) {
        CuboidRegion region = regionAt(level, pos);
        return region == null || allowedInRegion(region, flag);
    }

    /**
     * False outside every region, since bypass needs a region's owner or member list.
     */
    public static boolean canBypass(Player player, Level level, BlockPos pos, FlagKey<Boolean> flag) {
        CuboidRegion region = regionAt(level, pos);
        return region != null && hasBypass(player, region, flag);
    }

    /**
     * Bypass is tested before the passive check, but both allow; non-passive entities are never
     * protected here.
     */
    public static boolean allowPassiveEntityDamage(Player player, Level level, Entity entity) {
        CuboidRegion region = regionAt(level, entity.blockPosition());
        if (region == null) {
            return true;
        }

        if (hasBypass(player, region, Flags.PASSIVE_ENTITY_DAMAGE)) {
            return true;
        }

        if (!isPassiveEntity(entity.getType())) {
            return true;
        }

        boolean allowed = allowedInRegion(region, Flags.PASSIVE_ENTITY_DAMAGE);
        if (!allowed) {
            sendDenyMessage(player, Flags.PASSIVE_ENTITY_DAMAGE, region);
        }
        return allowed;
    }

    /**
     * True only for the six categories listed; monsters and misc entities count as not passive.
     */
    public static boolean isPassiveEntity(EntityType<?> type) {
        MobCategory category = type.getCategory();
        return category == MobCategory.CREATURE
                || category == MobCategory.AXOLOTLS
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AMBIENT;
    }

    /**
     * An explicit flag wins. Unset build-related flags follow BUILD, so setting BUILD false denies
     * them all until one is set explicitly; other unset flags return whatever getFlag yields.
     */
    private static boolean allowedInRegion(CuboidRegion region, FlagKey<Boolean> flag) {
        if (region.hasExplicitFlag(flag)) {
            return region.getFlag(flag);
        }
        if (isBuildRelated(flag)) {
            return region.getFlag(Flags.BUILD);
        }
        return region.getFlag(flag);
    }

    private static boolean isBuildRelated(FlagKey<Boolean> flag) {
        return flag == Flags.BLOCK_BREAK
                || flag == Flags.BLOCK_PLACE
                || flag == Flags.INTERACT
                || flag == Flags.USE
                || flag == Flags.CHEST_ACCESS;
    }

    /**
     * Only server levels have region managers, so any other level gives null and the callers
     * allow.
     */
    private static CuboidRegion regionAt(Level level, BlockPos pos) {
        if (level instanceof ServerLevel sl) {
            return RegionGuardMod.get().regionStorage()
                    .getOrCreateManager(sl)
                    .highestPriorityRegionAt(pos)
                    .orElse(null);
        }
        return null;
    }

    /**
     * Needs a player; flags outside build, entry and passive damage, such as mob spawning, can
     * never be bypassed.
     */
    private static boolean hasBypass(Player player, CuboidRegion region, FlagKey<Boolean> flag) {
        return player != null
                && (isBuildRelated(flag) || flag == Flags.ENTRY || flag == Flags.PASSIVE_ENTITY_DAMAGE)
                && region.isOwnerOrMember(player.getUUID());
    }

    /**
     * A null or empty list matches nothing, so an unset list never denies or allows on its own.
     */
    private static boolean matches(Set<String> entries, String... candidates) {
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (String candidate : candidates) {
            if (candidate != null && entries.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only server players get the message. Entry denials always use the fixed entry text, and
     * others use the region's own deny text when it is not blank.
     */
    private static void sendDenyMessage(Player player, FlagKey<Boolean> flag, CuboidRegion region) {
        if (player instanceof ServerPlayer sp) {
            if (flag == Flags.ENTRY) {
                sp.displayClientMessage(RegionGuardMod.get().locale().component("protection.entry_deny", Texts.of()), true);
                return;
            }
            String custom = region.getFlag(Flags.DENY_MESSAGE);
            if (custom != null && !custom.isBlank()) {
                sp.displayClientMessage(RegionGuardMod.get().locale().legacyComponent(custom), true);
            } else {
                sp.displayClientMessage(RegionGuardMod.get().locale().component("protection.deny_message", Texts.of()), true);
            }
        }
    }
}

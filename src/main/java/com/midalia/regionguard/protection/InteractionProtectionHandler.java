/*
 * Maps each player block or entity event to one check in ProtectionChecks, choosing the flag or
 * check by the kind of action. It cancels the event when that check returns false. The handler
 * keeps no state, and every decision comes from the event's player, level and position.
 */
package com.midalia.regionguard.protection;

import com.midalia.regionguard.flag.Flags;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.HangingEntityItem;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Hands the host's block and entity events to ProtectionChecks and cancels those it refuses.
 */
public final class InteractionProtectionHandler {

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!ProtectionChecks.allow(event.getPlayer(), event.getLevel(), event.getPos(), Flags.BLOCK_BREAK)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // The instanceof test also fails on a null entity, so placements by no entity or by a
        // non-player skip the check entirely.
        if (event.getEntity() instanceof Player player
                && !ProtectionChecks.allow(player, event.getLevel(), event.getPos(), Flags.BLOCK_PLACE)) {
            event.setCanceled(true);
        }
    }

    /** A hanging-entity item is checked as a placement at the clicked face. */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        // With a hanging-entity item, clicking the east face of 5 64 5 checks placement at 6 64 5,
        // where the entity would hang. Any other item checks the clicked block itself and tells
        // the check whether that block's entity is a Container.
        boolean allowed = event.getItemStack().getItem() instanceof HangingEntityItem
            ? ProtectionChecks.allowHangingEntityPlace(event.getEntity(), level, pos.relative(event.getFace()))
            : ProtectionChecks.allowBlockInteraction(event.getEntity(), level, pos, level.getBlockState(pos).getBlock(),
                level.getBlockEntity(pos) instanceof Container);
        if (!allowed) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!ProtectionChecks.allowEntityInteraction(event.getEntity(), event.getLevel(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        // Hanging entities go through the break check. Every other target goes through the
        // passive-damage check, which decides for itself which targets it covers; the tests refuse
        // a pig attack but allow a zombie attack.
        boolean allowed = target instanceof HangingEntity
            ? ProtectionChecks.allowHangingEntityBreak(player, player.level(), target)
            : ProtectionChecks.allowPassiveEntityDamage(player, player.level(), target);
        if (!allowed) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Item use is judged at the block the player is standing in, not at where they aim.
        if (!ProtectionChecks.allow(event.getEntity(), event.getLevel(), event.getEntity().blockPosition(), Flags.USE)) {
            event.setCanceled(true);
        }
    }
}

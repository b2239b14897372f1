/*
 * Tracks each player's wand corners in memory by UUID and serves them through SelectionProvider.
 * Both click handlers go through select. It ignores anyone who is not a server player holding a
 * wooden axe, replaces only the clicked corner, reports its coordinates through the locale, then
 * cancels the event. A corner stays until the same kind of click replaces it.
 */
package com.midalia.regionguard.selection;

import com.midalia.regionguard.RegionGuardMod;
import com.midalia.regionguard.config.Texts;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player holding a wooden axe left-clicks a block for the first corner and right-clicks one for
 * the second. The click is cancelled, so the block is neither broken nor used.
 */
public final class WandSelectionProvider implements SelectionProvider {
    private final RegionGuardMod mod;
    /**
     * Entries are only ever put, never removed, so a selection lasts as long as this provider.
     */
    private final Map<UUID, Selection> selections = new HashMap<>();

    public WandSelectionProvider(RegionGuardMod mod) {
        this.mod = mod;
    }

    @Override
    public Optional<Selection> getSelection(ServerPlayer player) {
        return Optional.ofNullable(selections.get(player.getUUID()));
    }

    @Override
    public String getProviderName() {
        return "wand";
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        select(event, true);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        select(event, false);
    }

    private void select(PlayerInteractEvent event, boolean first) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !event.getItemStack().is(Items.WOODEN_AXE)) {
            return;
        }
        BlockPos pos = event.getPos();
        // Selection is an immutable record, so the other corner is carried into a new one. A first
        // left click gives Selection(0 60 0, null) until a right click fills the second corner.
        Selection old = selections.getOrDefault(player.getUUID(), new Selection(null, null));
        selections.put(player.getUUID(), first ? new Selection(pos, old.second()) : new Selection(old.first(), pos));
        player.displayClientMessage(mod.locale().component(first ? "wand.first_corner" : "wand.second_corner",
            Texts.of("x", String.valueOf(pos.getX()), "y", String.valueOf(pos.getY()), "z", String.valueOf(pos.getZ()))), false);
        event.setCanceled(true);
    }
}

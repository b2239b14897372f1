/*
 * Source of a player's current two-corner selection, plus a name identifying that source.
 */
package com.midalia.regionguard.selection;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public interface SelectionProvider {
    Optional<Selection> getSelection(ServerPlayer player);

    String getProviderName();
}

/*
 * Builds the mod's shared state (region storage, loaded messages and the wand selection) and
 * registers the command and protection handlers on the NeoForge game bus. Field initializers run
 * before the constructor body, so the messages are loaded before any handler is registered. Some
 * handlers are given this instance directly. Others take nothing and can reach it only through the
 * static get().
 */
package com.midalia.regionguard;

import com.midalia.regionguard.command.RegionCommands;
import com.midalia.regionguard.config.Locale;
import com.midalia.regionguard.protection.InteractionProtectionHandler;
import com.midalia.regionguard.protection.MovementProtectionHandler;
import com.midalia.regionguard.protection.SpawnProtectionHandler;
import com.midalia.regionguard.region.RegionStorage;
import com.midalia.regionguard.selection.SelectionProvider;
import com.midalia.regionguard.selection.WandSelectionProvider;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod's start. NeoForge constructs it once; every handler is registered on the game bus here.
 */
@Mod("regionguard")
public final class RegionGuardMod {
    /**
     * Set by the constructor, so get() returns null until NeoForge has constructed the mod.
     */
    private static RegionGuardMod instance;

    private final RegionStorage regionStorage = new RegionStorage();
    private final Locale locale = Locale.load();
    private final WandSelectionProvider selectionProvider = new WandSelectionProvider(this);

    public RegionGuardMod() {
        instance = this;
        NeoForge.EVENT_BUS.register(new RegionCommands(this));
        NeoForge.EVENT_BUS.register(new MovementProtectionHandler(this));
        NeoForge.EVENT_BUS.register(new SpawnProtectionHandler());
        // The wand comes before the protection handler, so a wand click it cancels is not checked.
        NeoForge.EVENT_BUS.register(selectionProvider);
        NeoForge.EVENT_BUS.register(new InteractionProtectionHandler());
    }

    public static RegionGuardMod get() {
        return instance;
    }

    public RegionStorage regionStorage() {
        return regionStorage;
    }

    public Locale locale() {
        return locale;
    }

    public SelectionProvider selectionProvider() {
        return selectionProvider;
    }
}

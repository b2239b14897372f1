/*
 * Builds the /rg command tree and runs each subcommand against the region manager of the command
 * source's level. A RegisterCommandsEvent handler calls register, which attaches Brigadier
 * literals and arguments under a permission-gated root, and each branch calls one private handler.
 * Handlers look up a region by id, change it, then save storage for that level. Failures send a
 * localized message and return 0; successes return 1 or a count. Flag writes take one of three
 * paths: beacon values normalized to effect:level, four block flags kept as string sets, and all
 * other flags parsed by their key. Suggestion providers feed region ids, flag ids and per-flag
 * value hints to tab completion.
 */
package com.midalia.regionguard.command;

import com.midalia.regionguard.RegionGuardMod;
import com.midalia.regionguard.config.Texts;
import com.midalia.regionguard.flag.FlagKey;
import com.midalia.regionguard.flag.FlagRegistry;
import com.midalia.regionguard.flag.Flags;
import com.midalia.regionguard.region.CuboidRegion;
import com.midalia.regionguard.region.RegionManager;
import com.midalia.regionguard.selection.Selection;
import com.midalia.regionguard.selection.SelectionProvider;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Holds no state of its own beyond the mod handle, so one instance registered on the event bus
 * serves every command invocation and every suggestion request.
 */
public final class RegionCommands {

    /**
     * Region flags handled via the value-append system (flag set / flag clear) rather than the
     * standard flag set path, so that multiple values can be stored in the same Set accumulator.
     */
    private static final Set<String> SPECIFIC_BLOCK_FLAGS = Set.of(
        Flags.INTERACT_ALLOW.id(),
        Flags.INTERACT_DENY.id(),
        Flags.CHEST_ACCESS_ALLOW.id(),
        Flags.CHEST_ACCESS_DENY.id()
    );

    /**
     * Every handler and every suggestion lambda reaches storage, locale and the selection provider
     * through this field. The lambdas read it when they run, not when they are created.
     */
    private RegionGuardMod mod;

    public RegionCommands(RegionGuardMod mod) {
        this.mod = mod;
    }

    /**
     * The handler only fires if an instance of this class is registered on the event bus. It
     * rebuilds the whole tree each time the event is posted.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so every subcommand inherits the level-2
        // requirement because children are reachable only through the root.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("rg")
            .requires(source -> source.hasPermission(2));

        // The id has no suggestions here because define rejects ids that already exist.
        // StringArgumentType.word limits it to a single unquoted token.
        root.then(Commands.literal("define")
            .then(Commands.argument("id", StringArgumentType.word())
                .executes(ctx -> defineRegion(ctx.getSource(), StringArgumentType.getString(ctx, "id")))));

        root.then(Commands.literal("redefine")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .executes(ctx -> redefineRegion(ctx.getSource(), StringArgumentType.getString(ctx, "id")))));

        root.then(Commands.literal("remove")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .executes(ctx -> removeRegion(ctx.getSource(), StringArgumentType.getString(ctx, "id")))));

        root.then(Commands.literal("list")
            .executes(ctx -> listRegions(ctx.getSource())));

        root.then(Commands.literal("info")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .executes(ctx -> infoRegion(ctx.getSource(), StringArgumentType.getString(ctx, "id")))));

        // The player argument is a single word that resolvePlayer later matches as an online name,
        // a UUID string or a profile-cache entry. The other three membership branches repeat this
        // shape and differ only in their handler.
        root.then(Commands.literal("addowner")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .then(Commands.argument("player", StringArgumentType.word())
                    .executes(ctx -> addOwner(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "player"))))));

        root.then(Commands.literal("addmember")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .then(Commands.argument("player", StringArgumentType.word())
                    .executes(ctx -> addMember(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "player"))))));

        root.then(Commands.literal("delowner")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .then(Commands.argument("player", StringArgumentType.word())
                    .executes(ctx -> removeOwner(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "player"))))));

        root.then(Commands.literal("delmember")
            .then(Commands.argument("id", StringArgumentType.word())
                .suggests(regionSuggestions)
                .then(Commands.argument("player", StringArgumentType.word())
                    .executes(ctx -> removeMember(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "player"))))));

        // The flag subtree is built separately because it nests three branches under one shared id
        // argument.
        root.then(buildFlagCommand());

        dispatcher.register(root);
    }

    private LiteralArgumentBuilder<CommandSourceStack> buildFlagCommand() {
        LiteralArgumentBuilder<CommandSourceStack> flagRoot = Commands.literal("flag");

        // The same argument node is the parent of the list, clear and flag-name branches.
        // Brigadier prefers a literal child when the input matches it exactly, so a flag id
        // spelled list or clear cannot be set through this tree.
        RequiredArgumentBuilder<CommandSourceStack, String> idArg = Commands.argument("id", StringArgumentType.word())
            .suggests(regionSuggestions);

        // clear has two executes: with only a flag it passes null as the value, which the clear
        // helpers treat as clearing the whole flag. Setting requires a value, and greedyString
        // takes the rest of the input, so a multi-word value such as speed 2 arrives as one
        // string.
        flagRoot.then(idArg
            .then(Commands.literal("list")
                .executes(ctx -> listFlags(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))
            .then(Commands.literal("clear")
                .then(Commands.argument("flag", StringArgumentType.word())
                    .suggests(flagSuggestions)
                    .executes(ctx -> clearFlag(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "flag"), null))
                    .then(Commands.argument("value", StringArgumentType.greedyString())
                        .suggests(valueSuggestions)
                        .executes(ctx -> clearFlag(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "flag"), StringArgumentType.getString(ctx, "value"))))))
            .then(Commands.argument("flag", StringArgumentType.word())
                .suggests(flagSuggestions)
                .then(Commands.argument("value", StringArgumentType.greedyString())
                    .suggests(valueSuggestions)
                    .executes(ctx -> setFlag(ctx.getSource(), StringArgumentType.getString(ctx, "id"), StringArgumentType.getString(ctx, "flag"), StringArgumentType.getString(ctx, "value"))))));

        return flagRoot;
    }

    /**
     * requirePlayer throws a CommandSyntaxException for non-player sources, so console use ends
     * before any lookup. The selection must exist and be complete before the duplicate-id check
     * runs.
     */
    private int defineRegion(CommandSourceStack source, String id) throws CommandSyntaxException {
        ServerPlayer player = requirePlayer(source);
        ServerLevel level = player.serverLevel();

        SelectionProvider provider = mod.selectionProvider();
        Selection selection = provider.getSelection(player).orElse(null);
        if (selection == null || !selection.isComplete()) {
            source.sendFailure(mod.locale().component("command.selection_incomplete", Texts.of()));
            return 0;
        }

        RegionManager manager = mod.regionStorage().getOrCreateManager(level);
        if (manager.hasRegion(id)) {
            source.sendFailure(mod.locale().component("command.region_exists", Texts.of("id", id)));
            return 0;
        }

        // The dimension is recorded as the level's resource location string. The player who runs
        // define becomes the first owner before the region is stored.
        CuboidRegion region = selection.toRegion(id, level.dimension().location().toString());
        region.addOwner(player.getUUID());
        manager.addRegion(region);
        // Saving comes after addRegion so the written data includes the new region. Passing true
        // to sendSuccess also broadcasts the feedback to other operators, which read-only commands
        // below avoid by passing false.
        mod.regionStorage().save(level);

        source.sendSuccess(() -> mod.locale().component("command.region_defined",
            Texts.of("id", id, "provider", provider.getProviderName())), true);
        return 1;
    }

    /**
     * The __global__ guard runs before requirePlayer, so even a console source gets this literal,
     * unlocalized message instead of the player-only error.
     */
    private int redefineRegion(CommandSourceStack source, String id) throws CommandSyntaxException {
        if ("__global__".equals(id)) {
            source.sendFailure(Component.literal("The __global__ region covers the whole world and cannot be redefined."));
            return 0;
        }

        ServerPlayer player = requirePlayer(source);
        ServerLevel level = player.serverLevel();
        RegionManager manager = mod.regionStorage().getOrCreateManager(level);

        if (!manager.hasRegion(id)) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }

        Selection selection = mod.selectionProvider().getSelection(player).orElse(null);
        if (selection == null || !selection.isComplete()) {
            source.sendFailure(mod.locale().component("command.selection_incomplete", Texts.of()));
            return 0;
        }

        // A fresh region is built from the current selection, and the old owners, members and
        // flags are copied onto it. putAll overwrites any flags the fresh region started with.
        // hasRegion was checked above, so orElseThrow is expected to find the existing region.
        CuboidRegion replacement = selection.toRegion(id, level.dimension().location().toString());
        CuboidRegion existing = manager.getRegion(id).orElseThrow();
        replacement.owners().addAll(existing.owners());
        replacement.members().addAll(existing.members());
        replacement.flags().putAll(existing.flags());
        // The replacement is handed to addRegion under the same id that the existing region uses.
        manager.addRegion(replacement);
        mod.regionStorage().save(level);

        source.sendSuccess(() -> mod.locale().component("command.region_redefined", Texts.of("id", id)), true);
        return 1;
    }

    /**
     * This handler uses the source's level rather than a player's, so it works from the console.
     * The boolean from removeRegion doubles as the existence check, and storage is saved only when
     * something was removed.
     */
    private int removeRegion(CommandSourceStack source, String id) {
        if ("__global__".equals(id)) {
            source.sendFailure(Component.literal("The __global__ region is required and cannot be removed."));
            return 0;
        }

        ServerLevel level = source.getLevel();
        RegionManager manager = mod.regionStorage().getOrCreateManager(level);
        if (!manager.removeRegion(id)) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }
        mod.regionStorage().save(level);
        source.sendSuccess(() -> mod.locale().component("command.region_removed", Texts.of("id", id)), true);
        return 1;
    }

    /**
     * The command result is the number of regions, and the names are joined in the manager map's
     * iteration order. An empty manager is reported as a failure returning 0.
     */
    private int listRegions(CommandSourceStack source) {
        RegionManager manager = mod.regionStorage().getOrCreateManager(source.getLevel());
        if (manager.regions().isEmpty()) {
            source.sendFailure(mod.locale().component("command.no_regions", Texts.of()));
            return 0;
        }

        String regions = String.join(", ", manager.regions().keySet());
        source.sendSuccess(() -> mod.locale().component("command.region_list", Texts.of("regions", regions)), false);
        return manager.regions().size();
    }

    private int infoRegion(CommandSourceStack source, String id) {
        RegionManager manager = mod.regionStorage().getOrCreateManager(source.getLevel());
        CuboidRegion region = manager.getRegion(id).orElse(null);
        if (region == null) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }

        // describe produces the text, which is sent as a literal component without going through
        // the locale.
        source.sendSuccess(() -> Component.literal(region.describe()), false);
        return 1;
    }

    /**
     * A region without flags counts as a failure. Otherwise a header is sent, then one entry per
     * flag in map order, and the command result is the flag count.
     */
    private int listFlags(CommandSourceStack source, String id) {
        RegionManager manager = mod.regionStorage().getOrCreateManager(source.getLevel());
        CuboidRegion region = manager.getRegion(id).orElse(null);
        if (region == null) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }

        if (region.flags().isEmpty()) {
            source.sendFailure(mod.locale().component("command.no_flags_set", Texts.of("id", id)));
            return 0;
        }

        source.sendSuccess(() -> mod.locale().component("command.flag_list_header", Texts.of("id", id)), false);
        for (Map.Entry<String, Object> entry : region.flags().entrySet()) {
            source.sendSuccess(() -> mod.locale().component("command.flag_list_entry",
                Texts.of("flag", entry.getKey(), "value", formatFlagValue(entry.getValue()))), false);
        }
        return region.flags().size();
    }

    private int addOwner(CommandSourceStack source, String id, String playerName) {
        return updateMembership(source, id, playerName, true, true);
    }

    private int addMember(CommandSourceStack source, String id, String playerName) {
        return updateMembership(source, id, playerName, false, true);
    }

    private int removeOwner(CommandSourceStack source, String id, String playerName) {
        return updateMembership(source, id, playerName, true, false);
    }

    private int removeMember(CommandSourceStack source, String id, String playerName) {
        return updateMembership(source, id, playerName, false, false);
    }

    /**
     * owner picks the owners or members list and add picks add or remove; for example, delmember
     * passes false, false. The region is looked up before the player is resolved, so an unknown
     * region is reported even when the player is also unknown.
     */
    private int updateMembership(CommandSourceStack source, String id, String playerName, boolean owner, boolean add) {
        ServerLevel level = source.getLevel();
        RegionManager manager = mod.regionStorage().getOrCreateManager(level);
        CuboidRegion region = manager.getRegion(id).orElse(null);
        if (region == null) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }

        ResolvedPlayer resolved = resolvePlayer(source, playerName).orElse(null);
        if (resolved == null) {
            source.sendFailure(mod.locale().component("command.player_unknown", Texts.of("player", playerName)));
            return 0;
        }

        // Success is reported and storage saved whether or not the player was already in the list,
        // so repeated adds or removals of absent players still return 1.
        if (owner) {
            if (add) {
                region.addOwner(resolved.uuid());
                source.sendSuccess(() -> mod.locale().component("command.owner_added",
                    Texts.of("id", id, "player", resolved.name())), true);
            } else {
                region.removeOwner(resolved.uuid());
                source.sendSuccess(() -> mod.locale().component("command.owner_removed",
                    Texts.of("id", id, "player", resolved.name())), true);
            }
        } else {
            if (add) {
                region.addMember(resolved.uuid());
                source.sendSuccess(() -> mod.locale().component("command.member_added",
                    Texts.of("id", id, "player", resolved.name())), true);
            } else {
                region.removeMember(resolved.uuid());
                source.sendSuccess(() -> mod.locale().component("command.member_removed",
                    Texts.of("id", id, "player", resolved.name())), true);
            }
        }

        mod.regionStorage().save(level);
        return 1;
    }

    /**
     * Tries three sources in order. First an online player with that exact name, then the input
     * parsed as a UUID, then the server profile cache. Any input that parses as a UUID returns
     * from the second step and never reaches the cache.
     */
    private Optional<ResolvedPlayer> resolvePlayer(CommandSourceStack source, String input) {
        ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(input);
        if (online != null) {
            return Optional.of(new ResolvedPlayer(online.getUUID(), online.getGameProfile().getName()));
        }

        try {
            UUID uuid = UUID.fromString(input);
            ServerPlayer onlineByUuid = source.getServer().getPlayerList().getPlayer(uuid);
            if (onlineByUuid != null) {
                return Optional.of(new ResolvedPlayer(uuid, onlineByUuid.getGameProfile().getName()));
            }
            // An offline UUID still resolves, but its display name is the input text itself, so
            // feedback shows the UUID string.
            return Optional.of(new ResolvedPlayer(uuid, input));
        } catch (IllegalArgumentException ignored) {
            // Not a UUID.
        }

        try {
            // Any exception from the cache lookup is swallowed and falls through to the empty
            // result, which updateMembership reports as an unknown player.
            Optional<GameProfile> cached = source.getServer().getProfileCache().get(input);
            if (cached.isPresent()) {
                GameProfile profile = cached.get();
                return Optional.of(new ResolvedPlayer(profile.getId(), profile.getName()));
            }
        } catch (Exception ignored) {
            // Profile cache may be unavailable.
        }
        return Optional.empty();
    }

    /**
     * Order matters: the region must exist and the flag id must be registered before either
     * special path runs, so even beacon needs a registry entry. The beacon check comes before the
     * block-flag check, and only the last path uses the key's own parser.
     */
    private int setFlag(CommandSourceStack source, String id, String flagName, String value) {
        ServerLevel level = source.getLevel();
        RegionManager manager = mod.regionStorage().getOrCreateManager(level);
        CuboidRegion region = manager.getRegion(id).orElse(null);
        if (region == null) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }

        FlagKey<?> key = FlagRegistry.get(flagName);
        if (key == null) {
            source.sendFailure(mod.locale().component("command.flag_unknown", Texts.of("flag", flagName)));
            return 0;
        }

        try {
            // Beacon and block-flag values are added to the stored set, not replaced. Feedback
            // echoes the raw input, not the normalized form; for example, Speed 4 is reported as
            // typed although speed:4 is stored.
            if (Flags.BEACON.id().equals(flagName)) {
                addBeaconValue(region, value);
                mod.regionStorage().save(level);
                source.sendSuccess(() -> mod.locale().component("command.flag_value_added",
                    Texts.of("flag", flagName, "value", value, "id", id)), true);
                return 1;
            }

            if (SPECIFIC_BLOCK_FLAGS.contains(flagName)) {
                addSpecificFlagValue(region, flagName, value);
                mod.regionStorage().save(level);
                source.sendSuccess(() -> mod.locale().component("command.flag_value_added",
                    Texts.of("flag", flagName, "value", value, "id", id)), true);
                return 1;
            }

            Object parsed = key.parse(value);
            region.setFlagUntyped(key, parsed);
            mod.regionStorage().save(level);
            source.sendSuccess(() -> mod.locale().component("command.flag_set",
                Texts.of("flag", flagName, "value", value, "id", id)), true);
            return 1;
        } catch (IllegalArgumentException ex) {
            source.sendFailure(mod.locale().component("command.flag_parse_error",
                Texts.of("message", ex.getMessage())));
            return 0;
        }
    }

    /**
     * value is null when the clear branch had no value argument. In that case and for blank input,
     * both set-valued paths drop the whole flag and report flag_cleared instead of
     * flag_value_removed.
     */
    private int clearFlag(CommandSourceStack source, String id, String flagName, String value) {
        ServerLevel level = source.getLevel();
        RegionManager manager = mod.regionStorage().getOrCreateManager(level);
        CuboidRegion region = manager.getRegion(id).orElse(null);
        if (region == null) {
            source.sendFailure(mod.locale().component("command.region_unknown", Texts.of("id", id)));
            return 0;
        }

        FlagKey<?> key = FlagRegistry.get(flagName);
        if (key == null) {
            source.sendFailure(mod.locale().component("command.flag_unknown", Texts.of("flag", flagName)));
            return 0;
        }

        if (Flags.BEACON.id().equals(flagName)) {
            boolean changed = clearBeaconValue(region, value);
            if (!changed) {
                // String.valueOf turns an absent value into the text null inside the missing-value
                // message.
                source.sendFailure(mod.locale().component("command.flag_value_missing",
                    Texts.of("flag", flagName, "value", String.valueOf(value), "id", id)));
                return 0;
            }
            mod.regionStorage().save(level);
            if (value == null || value.isBlank()) {
            source.sendSuccess(() -> mod.locale().component("command.flag_cleared",
                Texts.of("flag", flagName, "id", id)), true);
            } else {
            source.sendSuccess(() -> mod.locale().component("command.flag_value_removed",
                Texts.of("flag", flagName, "value", value, "id", id)), true);
            }
            return 1;
        }

        if (SPECIFIC_BLOCK_FLAGS.contains(flagName)) {
            boolean changed = clearSpecificFlagValue(region, flagName, value);
            if (!changed) {
                source.sendFailure(mod.locale().component("command.flag_value_missing",
                    Texts.of("flag", flagName, "value", String.valueOf(value), "id", id)));
                return 0;
            }
            mod.regionStorage().save(level);
            if (value == null || value.isBlank()) {
                source.sendSuccess(() -> mod.locale().component("command.flag_cleared",
                    Texts.of("flag", flagName, "id", id)), true);
            } else {
                source.sendSuccess(() -> mod.locale().component("command.flag_value_removed",
                    Texts.of("flag", flagName, "value", value, "id", id)), true);
            }
            return 1;
        }

        // For ordinary flags the value argument is ignored and the key is removed by id. Success
        // is reported and storage saved even when the flag was not set.
        region.flags().remove(flagName);
        mod.regionStorage().save(level);
        source.sendSuccess(() -> mod.locale().component("command.flag_cleared",
            Texts.of("flag", flagName, "id", id)), true);
        return 1;
    }

    /**
     * Works on a copy from getSpecificFlagValues, so the whole set must be written back through
     * setFlagUntyped for the addition to take effect. Values are trimmed but not lowercased, and a
     * duplicate leaves the set unchanged while still being saved and reported.
     */
    private void addSpecificFlagValue(CuboidRegion region, String flagName, String value) {
        Set<String> set = getSpecificFlagValues(region, flagName);
        set.add(value.trim());
        region.setFlagUntyped(FlagRegistry.get(flagName), set);
    }

    /**
     * With no value the whole flag is removed, and the method reports whether it had been present.
     * With a value, matching is exact after trimming, so case must match what was stored.
     */
    private boolean clearSpecificFlagValue(CuboidRegion region, String flagName, String value) {
        if (value == null || value.isBlank()) {
            boolean changed = region.flags().containsKey(flagName);
            region.flags().remove(flagName);
            return changed;
        }

        Set<String> set = getSpecificFlagValues(region, flagName);
        boolean changed = set.remove(value.trim());
        // An emptied set removes the key entirely rather than storing an empty set, which keeps
        // listFlags from showing a flag with [] as its value.
        if (set.isEmpty()) {
            region.flags().remove(flagName);
        } else {
            region.setFlagUntyped(FlagRegistry.get(flagName), set);
        }
        return changed;
    }

    /**
     * normalizeBeaconValue throws before anything changes. Any entry for the same effect, either a
     * bare name or any level, is dropped first, so each effect keeps one level. For example,
     * {speed:2, haste:1} plus Speed 4 becomes {haste:1, speed:4}.
     */
    private void addBeaconValue(CuboidRegion region, String rawValue) {
        Set<String> set = getSpecificFlagValues(region, Flags.BEACON.id());
        String normalized = normalizeBeaconValue(rawValue);
        String effectName = normalized.substring(0, normalized.indexOf(':'));
        set.removeIf(entry -> entry.equals(effectName) || entry.startsWith(effectName + ":"));
        set.add(normalized);
        region.setFlagUntyped(Flags.BEACON, set);
    }

    /**
     * Both the beacon id key and the beacon-buffs key are cleared on a full clear or when the set
     * empties; changed is true if either key was present.
     */
    private boolean clearBeaconValue(CuboidRegion region, String rawValue) {
        if (rawValue == null || rawValue.isBlank()) {
            boolean changed = region.flags().containsKey(Flags.BEACON.id()) || region.flags().containsKey("beacon-buffs");
            region.flags().remove(Flags.BEACON.id());
            region.flags().remove("beacon-buffs");
            return changed;
        }

        Set<String> set = getSpecificFlagValues(region, Flags.BEACON.id());
        // Three matches are tried. An exact lowercased entry, a bare effect name that removes any
        // level of it, and the normalized effect:level form. For example, speed removes speed:3,
        // and swiftness 3 normalizes to speed:3 and removes it. A lone alias such as regeneration
        // matches nothing, since only two-token input goes through alias mapping.
        String trimmed = rawValue.trim().toLowerCase();
        String normalized = normalizeBeaconValueSafe(rawValue);

        boolean changed = set.removeIf(entry ->
            entry.equals(trimmed)
                || entry.startsWith(trimmed + ":")
                || (normalized != null && entry.equals(normalized)));

        if (set.isEmpty()) {
            region.flags().remove(Flags.BEACON.id());
            region.flags().remove("beacon-buffs");
        } else {
            region.setFlagUntyped(Flags.BEACON, set);
        }
        return changed;
    }

    // -------------------------------------------------------------------------
    // Tab-completion suggestion providers
    // -------------------------------------------------------------------------

    private final SuggestionProvider<CommandSourceStack> regionSuggestions = (ctx, builder) -> {
        // Ids come from the manager for the level of the source asking for completion, looked up
        // on every suggestion request.
        ServerLevel level = ctx.getSource().getLevel();
        RegionManager manager = this.mod.regionStorage().getOrCreateManager(level);
        return SharedSuggestionProvider.suggest(manager.regions().keySet(), builder);
    };

    /**
     * Offers every registered flag id regardless of the region already typed.
     */
    private final SuggestionProvider<CommandSourceStack> flagSuggestions = (ctx, builder) ->
        SharedSuggestionProvider.suggest(
            FlagRegistry.values().stream().map(FlagKey::id),
            builder
        );

    /**
     * Also the fallback when the flag argument cannot be read from the context.
     */
    private static final List<String> BOOLEAN_SUGGESTIONS = List.of("allow", "deny", "true", "false");
    private static final List<String> WEATHER_SUGGESTIONS  = List.of("sun", "rain", "storm", "server");
    /**
     * Each entry is an effect name and level separated by a space, a form that
     * normalizeBeaconValueSafe accepts. It covers the six canonical effect names at levels 1
     * through 5.
     */
    private static final List<String> BEACON_SUGGESTIONS   = List.of(
        "speed 1", "speed 2", "speed 3", "speed 4", "speed 5",
        "regen 1", "regen 2", "regen 3", "regen 4", "regen 5",
        "strength 1", "strength 2", "strength 3", "strength 4", "strength 5",
        "jumpboost 1", "jumpboost 2", "jumpboost 3", "jumpboost 4", "jumpboost 5",
        "haste 1", "haste 2", "haste 3", "haste 4", "haste 5",
        "resistance 1", "resistance 2", "resistance 3", "resistance 4", "resistance 5"
    );

    /**
     * getString throws IllegalArgumentException when no flag argument is in the context, which
     * leaves flagName null. The checks run in order, and the flag constants are compared by
     * reference. Block flags, unknown flags and the three message flags get no suggestions because
     * their values are free-form. Weather and beacon get fixed lists, and any flag whose default
     * is a Boolean gets the boolean words.
     */
    private final SuggestionProvider<CommandSourceStack> valueSuggestions = (ctx, builder) -> {
        String flagName = null;
        try {
            flagName = StringArgumentType.getString(ctx, "flag");
        } catch (IllegalArgumentException ignored) {}

        if (flagName == null) {
            return SharedSuggestionProvider.suggest(BOOLEAN_SUGGESTIONS, builder);
        }

        if (SPECIFIC_BLOCK_FLAGS.contains(flagName)) {
            return builder.buildFuture();
        }

        FlagKey<?> flag = FlagRegistry.get(flagName);
        if (flag == null) {
            return builder.buildFuture();
        }

        if (flag == Flags.GREETING || flag == Flags.FAREWELL || flag == Flags.DENY_MESSAGE) {
            return builder.buildFuture();
        }

        if (flag == Flags.WEATHER) {
            return SharedSuggestionProvider.suggest(WEATHER_SUGGESTIONS, builder);
        }

        if (flag == Flags.BEACON) {
            return SharedSuggestionProvider.suggest(BEACON_SUGGESTIONS, builder);
        }

        if (flag.defaultValue() instanceof Boolean) {
            return SharedSuggestionProvider.suggest(BOOLEAN_SUGGESTIONS, builder);
        }

        return builder.buildFuture();
    };

    /**
     * Turns a null from the lenient parser into an IllegalArgumentException, which setFlag reports
     * as a parse error with this text.
     */
    private String normalizeBeaconValue(String rawValue) {
        String normalized = normalizeBeaconValueSafe(rawValue);
        if (normalized == null) {
            throw new IllegalArgumentException("Beacon flag format must be '<effect> <level>' with level 1-5.");
        }
        return normalized;
    }

    private String normalizeBeaconValueSafe(String rawValue) {
        if (rawValue == null) {
            return null;
        }

        // Input is trimmed and lowercased, commas become spaces, and the result is split on
        // whitespace. For example, Minecraft:Swiftness, 3 becomes the tokens minecraft:swiftness
        // and 3. Tokens after the second are ignored, so speed 2 extra yields speed:2.
        String[] parts = rawValue.trim().toLowerCase().replace(',', ' ').split("\\s+");
        if (parts.length < 2) {
            return null;
        }

        // Maps several aliases, including names prefixed with minecraft:, onto the six short names
        // that beacon entries store; any other effect name gives null.
        String effect = switch (parts[0]) {
            case "speed", "swiftness", "movement_speed", "minecraft:speed", "minecraft:swiftness" -> "speed";
            case "regen", "regeneration", "minecraft:regeneration" -> "regen";
            case "strength", "damage_boost", "minecraft:strength" -> "strength";
            case "jump", "jumpboost", "jump_boost", "minecraft:jump_boost" -> "jumpboost";
            case "haste", "dig_speed", "minecraft:haste" -> "haste";
            case "resistance", "damage_resistance", "minecraft:resistance" -> "resistance";
            default -> null;
        };

        if (effect == null) {
            return null;
        }

        int level;
        try {
            level = Integer.parseInt(parts[1]);
        } catch (NumberFormatException ex) {
            return null;
        }

        // Levels outside 1 to 5 are rejected. For example, haste 6 and speed two both return null.
        if (level < 1 || level > 5) {
            return null;
        }

        return effect + ":" + level;
    }

    /**
     * Always returns a new LinkedHashSet, never the stored object, so callers can change it freely
     * but must write it back. Null and blank entries are dropped, and the others are converted to
     * strings and trimmed. A missing flag or any non-collection value yields an empty set. The Set
     * branch is checked before the Collection branch, and both build the same kind of copy.
     */
    private Set<String> getSpecificFlagValues(CuboidRegion region, String flagName) {
        Object raw = region.getFlag(FlagRegistry.get(flagName));
        if (raw instanceof Set<?> set) {
            LinkedHashSet<String> normalized = new LinkedHashSet<>();
            for (Object entry : set) {
                if (entry == null) {
                    continue;
                }
                String str = String.valueOf(entry).trim();
                if (!str.isEmpty()) {
                    normalized.add(str);
                }
            }
            return normalized;
        }
        if (raw instanceof Collection<?> collection) {
            LinkedHashSet<String> normalized = new LinkedHashSet<>();
            for (Object entry : collection) {
                if (entry == null) {
                    continue;
                }
                String str = String.valueOf(entry).trim();
                if (!str.isEmpty()) {
                    normalized.add(str);
                }
            }
            return normalized;
        }
        return new LinkedHashSet<>();
    }

    /**
     * Set members are sorted by their string form, so the listing order does not depend on
     * insertion order. Any other value, including null, goes through String.valueOf.
     */
    private String formatFlagValue(Object value) {
        if (value instanceof Set<?> set) {
            if (set.isEmpty()) {
                return "[]";
            }
            return "[" + set.stream().map(String::valueOf).sorted().collect(Collectors.joining(", ")) + "]";
        }
        return String.valueOf(value);
    }

    /**
     * Turns the missing-player case into a CommandSyntaxException that carries the localized
     * player-only message, which the dispatcher shows the source.
     */
    private ServerPlayer requirePlayer(CommandSourceStack source) throws CommandSyntaxException {
        // Any exception from getPlayerOrException is converted, not only the command one, so
        // callers always see the same player-only error.
        try {
            return source.getPlayerOrException();
        } catch (Exception ex) {
            throw new SimpleCommandExceptionType(mod.locale().component("command.player_only", Texts.of())).create();
        }
    }

    /**
     * The UUID is what goes into the owner and member lists, and the name is used only in feedback
     * messages.
     */
    private record ResolvedPlayer(UUID uuid, String name) {}
}

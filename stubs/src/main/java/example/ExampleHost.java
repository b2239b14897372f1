// Stand-in for the host (Minecraft with NeoForge): the example server. It loads RegionGuard as NeoForge
// would, then plays the lines it reads and prints every message and whether each event was cancelled.
package example;

import com.midalia.regionguard.RegionGuardMod;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.item.HangingEntityItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class ExampleHost {
    private static final Set<String> CREATURES = Set.of("pig", "cow", "sheep", "chicken", "horse", "villager");
    private static final Set<String> HANGING = Set.of("painting", "item_frame");
    private static RegionGuardMod mod;

    public final MinecraftServer server;
    private final Consumer<String> out;

    public ExampleHost(Path worldFolder, Consumer<String> out) {
        this.out = out;
        server = new MinecraftServer(worldFolder, out);
        if (mod == null) {
            mod = new RegionGuardMod(); // NeoForge constructs a mod once per process, whatever server it then starts.
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run/world"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                host.run(line.trim());
            }
        }
    }

    public void run(String line) {
        String[] w = line.split("\\s+");
        ServerLevel level = server.overworld();
        if (w[0].equals("op")) {
            server.getPlayerList().op(player(w[1]).getGameProfile());
        } else if (w[0].equals("console")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(8));
        } else if (w[0].equals("set")) {
            BlockPos pos = pos(w, 1);
            level.setBlock(pos, block(w[4]).defaultBlockState(), 3);
            if (w[4].endsWith("chest") || w[4].endsWith("barrel")) {
                // In Minecraft a chest or barrel gets its block entity when the block is set; here
                // only names ending in chest or barrel get one, added by hand.
                level.setBlockEntity(new BaseContainerBlockEntity(pos));
            }
        } else if (w[0].equals("spawn")) {
            Mob mob = (Mob) entity(w[1], pos(w, 2));
            MobSpawnType type = w.length > 5 && w[5].equals("command") ? MobSpawnType.COMMAND : MobSpawnType.NATURAL;
            if (NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, type)).getResult() == MobSpawnEvent.PositionCheck.Result.FAIL) {
                out.accept("spawn failed the placement check");
            } else {
                FinalizeSpawnEvent finalize = new FinalizeSpawnEvent(mob, level, type);
                report("spawn finalize", finalize); // Cancelling it only skips the set-up; the spawn goes on.
                if (finalize.isSpawnCancelled()) {
                    out.accept(w[1] + " not spawned");
                } else if (!report("spawn join", new EntityJoinLevelEvent(mob, level, false))) {
                    out.accept(w[1] + " spawned");
                } else if (mob.isRemoved()) {
                    out.accept(w[1] + " discarded");
                }
            }
        } else if (w[0].equals("load")) {
            report("load join", new EntityJoinLevelEvent(entity(w[1], pos(w, 2)), level, true));
        } else {
            playerAction(player(w[0]), w, line.substring(w[0].length() + 1));
        }
    }

    private void playerAction(ServerPlayer player, String[] w, String rest) {
        switch (w[1]) {
            case "tab" -> {
                CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
                String partial = rest.substring(5);
                out.accept("suggestions: " + String.join(", ", dispatcher.getCompletionSuggestions(
                    dispatcher.parse(partial, player.createCommandSourceStack())).join().getList()));
            }
            case "move" -> {
                player.xo = player.position().x;
                player.yo = player.position().y;
                player.zo = player.position().z;
                player.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                // Minecraft posts PlayerTickEvent.Post for every player on every tick; this host
                // posts it once, only after a move line, with xo, yo and zo holding the spot
                // before the move.
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                out.accept(w[0] + " is at " + player.position());
            }
            case "hold" -> player.setMainHandItem(new ItemStack(w[2].equals("wooden_axe") ? Items.WOODEN_AXE
                : HANGING.contains(w[2]) ? new HangingEntityItem() : new Item()));
            case "left" -> report("left click", new PlayerInteractEvent.LeftClickBlock(player, pos(w, 2), Direction.UP));
            case "right" -> report("right click", new PlayerInteractEvent.RightClickBlock(player, pos(w, 2), Direction.UP));
            case "break" -> {
                if (!report("break", new BlockEvent.BreakEvent(player.level(), pos(w, 2), player))) {
                    player.level().setBlock(pos(w, 2), Blocks.AIR.defaultBlockState(), 3);
                }
            }
            case "place" -> report("place", new BlockEvent.EntityPlaceEvent(player.level(), pos(w, 2), player));
            case "use" -> report("use", new PlayerInteractEvent.RightClickItem(player));
            case "interact" -> report("interact", new PlayerInteractEvent.EntityInteract(player, entity(w[2], pos(w, 3))));
            case "attack" -> report("attack", new AttackEntityEvent(player, entity(w[2], pos(w, 3))));
            default -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest);
        }
    }

    /** Posts the event and prints whether it was cancelled. */
    private boolean report(String what, Event event) {
        boolean cancelled = ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
        out.accept(what + (cancelled ? " cancelled" : " allowed"));
        return cancelled;
    }

    /** Players join on first mention, at 0.5 64 0.5, with offline-mode ids. */
    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
            player.setPos(0.5, 64, 0.5);
            server.getPlayerList().getPlayers().add(player);
            server.getProfileCache().add(player.getGameProfile());
            server.overworld().players().add(player);
        }
        return player;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static Block block(String name) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(name));
        return block != null ? block : Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(name), new Block());
    }

    /** An entity standing at the centre of the block. */
    private Entity entity(String name, BlockPos pos) {
        ResourceLocation id = ResourceLocation.parse(name);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) {
            MobCategory category = CREATURES.contains(id.getPath()) ? MobCategory.CREATURE
                : HANGING.contains(id.getPath()) ? MobCategory.MISC : MobCategory.MONSTER;
            type = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(category));
        }
        ServerLevel level = server.overworld();
        Entity entity = HANGING.contains(id.getPath()) ? new HangingEntity(type, level)
            : id.getPath().equals("phantom") ? new Phantom(type, level) : new Mob(type, level);
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return entity;
    }
}

// Stand-in for Minecraft (not served here): a server with one overworld on a world folder.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import java.nio.file.Path;
import java.util.function.Consumer;

public class MinecraftServer {
    private final Path worldFolder;
    private final Consumer<String> output;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    /**
     * Only the overworld exists here, unlike Minecraft, which also runs the nether and the end.
     */
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);

    public MinecraftServer(Path worldFolder, Consumer<String> output) {
        this.worldFolder = worldFolder;
        this.output = output;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id()).normalize();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public CommandSourceStack createCommandSourceStack() {
        // Level 4 is fixed here, while Minecraft uses its configured op permission level.
        return new CommandSourceStack(this, overworld, null, 4);
    }

    public void sendSystemMessage(Component message) {
        output.accept(message.getString());
    }
}

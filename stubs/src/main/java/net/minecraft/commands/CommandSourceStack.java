// Stand-in for Minecraft (not served here): who runs a command (a player or the console) and where.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; Minecraft also shows the message to other operators
        // when it is true.
        send(message.get().getString());
    }

    /** Failures are red, as the host shows them. */
    public void sendFailure(Component message) {
        send("§c" + message.getString());
    }

    private void send(String text) {
        if (player != null) {
            player.displayClientMessage(Component.literal(text), false);
        } else {
            // Console text gets a console: prefix here, which Minecraft's server log does not add.
            server.sendSystemMessage(Component.literal("console: " + text));
        }
    }
}

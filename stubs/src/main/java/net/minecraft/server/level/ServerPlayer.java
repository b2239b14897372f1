// Stand-in for Minecraft (not served here): a player connected to the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
    }

    /** The stand-in shows each message the player gets on the server's output. */
    public void displayClientMessage(Component message, boolean actionBar) {
        server.sendSystemMessage(Component.literal(getGameProfile().getName() + (actionBar ? " [action bar]: " : ": ") + message.getString()));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, server.getPlayerList().isOp(getGameProfile()) ? 2 : 0);
    }
}

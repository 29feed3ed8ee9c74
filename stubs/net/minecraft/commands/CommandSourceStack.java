// Stand-in for the game's command source (the game server is not rebuilt): who runs a command, at which
// permission level; its feedback is printed to the console and kept.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String name;
    private final List<String> feedback = new ArrayList<>();

    /** entity is null for the console. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String name) {
        this.server          = server;
        this.entity          = entity;
        this.permissionLevel = permissionLevel;
        this.name            = name;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here; in the game it also relays the line to operators.
        feedback.add(MinecraftServer.print("[" + name + "] " + message.get().getString()));
    }

    public void sendFailure(Component message) {
        feedback.add(MinecraftServer.print("[" + name + "] refused: " + message.getString()));
    }

    /** The feedback lines so far, as printed. */
    public List<String> getFeedback() { return feedback; }
}

// Stand-in for the game server's start (the game server is not rebuilt): loads the mod as the loader does,
// starts the server in the working directory with the players named on the command line, runs 20 ticks a
// second and hands each console line to the server thread.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

public class Main {

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("").toAbsolutePath();
        Files.createDirectories(dir.resolve("config"));
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer(dir);
        server.start();
        // Command-line arguments are player names joined at level 4; the game's own Main reads
        // options instead.
        for (String name : args) server.join(name, 4);

        Thread serverThread = new Thread(() -> {
            while (server.isRunning()) {
                long next = System.currentTimeMillis() + 50;
                server.tickServer();
                try { Thread.sleep(Math.max(0, next - System.currentTimeMillis())); } catch (InterruptedException e) { return; }
            }
        }, "Server thread");
        serverThread.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String typed = line;
            server.execute(() -> handle(server, typed));
        }
        server.execute(server::stop);
        serverThread.join();
        System.exit(0);
    }

    /**
     * A console line: a command run as the console, or "as NAME command" run as that player;
     * "kill NAME" kills the player; a line ending in ? lists the completions of what comes before it.
     */
    static void handle(MinecraftServer server, String line) {
        String[] words = line.trim().split("\\s+", 3);
        ServerPlayer player = words.length >= 2 ? server.getPlayerList().getPlayerByName(words[1]) : null;
        if ((words[0].equals("as") || words[0].equals("kill")) && player == null) {
            MinecraftServer.print("No player named " + (words.length >= 2 ? words[1] : "given"));
            return;
        }
        if (words[0].equals("kill")) { player.die(); return; }
        boolean as = words[0].equals("as") && words.length == 3;
        CommandSourceStack source = as ? player.createCommandSourceStack() : server.createCommandSourceStack();
        String command = as ? words[2] : line.stripLeading();
        if (!command.endsWith("?")) { server.runCommand(source, command); return; }
        String typed = command.substring(command.startsWith("/") ? 1 : 0, command.length() - 1);
        try {
            MinecraftServer.print("Completions: " + String.join(" ", server.getDispatcher().complete(typed, source)));
        } catch (CommandSyntaxException e) {
            MinecraftServer.print("No completions: " + e.getMessage());
        }
    }
}

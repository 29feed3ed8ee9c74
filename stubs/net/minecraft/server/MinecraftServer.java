// Stand-in for the game server (the game server is not rebuilt): its directory, players, world and commands;
// it posts the server's events and runs its ticks, and takes tasks for the server thread from any thread.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {

    private final Path directory;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public MinecraftServer(Path directory) { this.directory = directory; }

    public Path getServerDirectory()  { return directory; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld()    { return overworld; }
    public boolean isRunning()        { return running; }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Queues a task for the server thread; safe from any thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** The console: the highest permission level, and no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, "Server");
    }

    // ── Life cycle ────────────────────────────────────────

    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        running = false;
    }

    /** One tick: queued tasks run, the tick is posted, then the players tick. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        // Only Post is posted, while NeoForge also posts ServerTickEvent.Pre before the tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        // Players tick after Post here, but in the game they tick with the world, before Post.
        playerList.getPlayers().forEach(ServerPlayer::tick);
    }

    // ── Players and commands ──────────────────────────────

    /** A player joins, standing on the surface 16 blocks east of the one before. */
    public ServerPlayer join(String name, int permissionLevel) {
        double x = 16 * playerList.getPlayers().size() + 0.5;
        ServerPlayer player = new ServerPlayer(this, name, permissionLevel, x, ServerLevel.SURFACE, 0.5);
        playerList.getPlayers().add(player);
        print("[" + name + "] joined at " + x + " " + ServerLevel.SURFACE + " 0.5, permission level " + permissionLevel);
        return player;
    }

    /** Runs one command line (the leading / optional); a refused line tells the source why. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** Prints a line to the console without its colour codes, and returns what was printed. */
    public static String print(String line) {
        String plain = line.replaceAll("§.", "");
        System.out.println(plain);
        return plain;
    }
}

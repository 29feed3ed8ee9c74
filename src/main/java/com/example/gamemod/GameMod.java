/*
 * Holds the mod's shared state and ends games. The constructor registers GameEvents on the
 * NeoForge event bus, gameActive marks a running game for the command and event code, and the
 * server start and stop handlers set and clear server. After each elimination, checkLastStanding
 * looks at who is still in survival or adventure mode. For one survivor or none, it announces the
 * result and schedules stopGame three seconds later, and stopGame resets the flags, restores the
 * border size and returns spectators to survival.
 */
package com.example.gamemod;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(GameMod.MOD_ID)
public class GameMod {

    public static final String MOD_ID = "gamemod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static boolean        gameActive = false;
    public static MinecraftServer server    = null;
    // Set once a winner or a draw is announced, so later deaths in that game change nothing.
    private static boolean       resultDecided = false;

    public GameMod(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.register(GameEvents.class);
        LOGGER.info("[GameMod] Initialised — /game start | stop | settings");
    }

    // ── Last-standing ─────────────────────────────────────────────────────────

    public static void checkLastStanding(MinecraftServer srv) {
        // resultDecided blocks a second announcement while the delayed stop is still pending.
        if (!gameActive || resultDecided) return;
        // Only survival and adventure players count, so creative and spectator players are
        // skipped.
        List<ServerPlayer> survivors = srv.getPlayerList().getPlayers().stream()
            .filter(p -> p.gameMode.getGameModeForPlayer() == GameType.SURVIVAL
                      || p.gameMode.getGameModeForPlayer() == GameType.ADVENTURE)
            .toList();
        // One survivor is the winner and zero is a draw. With two or more, both branches are
        // skipped and nothing happens.
        if (survivors.size() == 1) {
            String name = survivors.get(0).getName().getString();
            LOGGER.info("[GameMod] Winner: {}", name);
            resultDecided = true;
            broadcast(srv, "§6§l⚔ " + name + " §eis the last one standing! §6§lThey win! 🏆");
            scheduleStop(srv, "winner");
        } else if (survivors.isEmpty()) {
            resultDecided = true;
            broadcast(srv, "§7[Game] §eDraw — no survivors!");
            scheduleStop(srv, "draw");
        }
    }

    public static void stopGame(MinecraftServer srv) {
        // Returns early when no game is running, so a second call does nothing, e.g. from both the
        // scheduled stop and /game stop.
        if (!gameActive) return;
        gameActive = false;
        resultDecided = false;
        LOGGER.info("[GameMod] Game stopped.");
        ServerLevel overworld = srv.overworld();
        // Only the size is restored; the centre set at launch stays.
        overworld.getWorldBorder().setSize(GameSettings.defaultBorderSize);
        // Every spectator is switched to survival, whether or not they were eliminated in this
        // game.
        for (ServerPlayer p : srv.getPlayerList().getPlayers())
            if (p.gameMode.getGameModeForPlayer() == GameType.SPECTATOR)
                p.setGameMode(GameType.SURVIVAL);
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    private static void broadcast(MinecraftServer srv, String msg) {
        Component t = Component.literal(msg);
        srv.getPlayerList().getPlayers().forEach(p -> p.displayClientMessage(t, false));
    }

    private static void scheduleStop(MinecraftServer srv, String reason) {
        // The three-second pause runs on its own named thread, e.g. gamemod-stop-winner, so the
        // server thread is not blocked. stopGame itself is handed back to the server thread with
        // execute, and an interrupted sleep just stops the game sooner.
        new Thread(() -> {
            try { Thread.sleep(3000); } catch (InterruptedException ignored) {}
            srv.execute(() -> stopGame(srv));
        }, "gamemod-stop-" + reason).start();
    }
}

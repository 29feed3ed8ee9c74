/*
 * Connects the mod to NeoForge server events. On server start it stores the server and loads
 * GameSettings from the server's config folder, and it registers the /game command tree. It passes
 * every post-tick to PhaseManager. When a player dies during an active game, it makes that player
 * a spectator and asks GameMod whether one survivor or none is left.
 */
package com.example.gamemod;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class GameEvents {

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        GameMod.server = server;
        // init runs here, before any command handler reads or saves settings. The folder is config
        // under the server directory.
        Path configDir = server.getServerDirectory().resolve("config");
        GameSettings.init(configDir);
        GameMod.LOGGER.info("[GameMod] Config loaded from {}", configDir);
    }

    /**
     * Saves the settings one last time, ends any countdown or game, and clears the stored server,
     * so none of them is kept across restarts in the same JVM.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        GameSettings.save();
        if (PhaseManager.isActive()) PhaseManager.cancel(event.getServer());
        // stopGame returns at once when no game is active, so it is called without a check, after
        // any sequence has been cancelled.
        GameMod.stopGame(event.getServer());
        GameMod.server = null;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        GameCommand.register(event.getDispatcher());
        GameMod.LOGGER.info("[GameMod] Commands registered.");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Post fires once per tick, after the server has processed that tick, and hands the server
        // to PhaseManager each time.
        PhaseManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!GameMod.gameActive) return;
        // Only players count here; deaths of other living entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer srv = player.getServer();
        if (srv == null) return;
        // The work is queued on the server with execute instead of running inside the death event.
        // Inside it the player becomes a spectator before checkLastStanding counts survivors, so
        // the dead player is no longer among them.
        srv.execute(() -> {
            player.setGameMode(GameType.SPECTATOR);
            player.displayClientMessage(
                Component.literal("§c☠ Eliminated! You are now in §7Spectator§c mode."), false);
            GameMod.LOGGER.info("[GameMod] {} eliminated.", player.getName().getString());
            GameMod.checkLastStanding(srv);
        });
    }
}

package com.example.gamemod;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;

/**
 * Manages the visible countdown before the game launches.
 *
 * ── Timeline ─────────────────────────────────────────────────
 *
 *  warmup (warmupSeconds)  →  pre-game (gameDurationSeconds)  →  game
 *
 *  During "pre-game": the phase timer is being shown to players.
 *  For the last warningSeconds the display turns red (actionbar or boss bar, as configured).
 *  When the timer reaches zero:  GameCommand.launchGame() is called.
 *
 * ── Display modes ────────────────────────────────────────────
 *
 *  Action bar (default): small text above the hotbar showing the remaining time.
 *  Boss bar: progress bar at the top of the screen that drains over time.
 */
public class PhaseManager {

    /**
     * WARNING is entered only from PREGAME, never directly by start().
     */
    public enum Phase { IDLE, WARMUP, PREGAME, WARNING }

    private static Phase phase          = Phase.IDLE;
    private static long  remainingTicks = 0;
    private static long  totalTicks     = 0;
    private static int   flashTick      = 0;

    // Boss bar instance — created on the first boss bar update
    private static ServerBossEvent bossBar = null;

    // ── Public API ────────────────────────────────────────

    public static Phase getPhase()          { return phase; }
    public static boolean isActive()        { return phase != Phase.IDLE; }
    /**
     * Rounds down: 39 remaining ticks report 1 second.
     */
    public static long getRemainingSeconds(){ return remainingTicks / 20L; }

    /** Starts the countdown, beginning with the warmup if one is configured. */
    public static void start(MinecraftServer server) {
        // A zero or negative warmup skips straight to the pre-game countdown.
        if (GameSettings.warmupSeconds > 0) {
            enterPhase(Phase.WARMUP, GameSettings.warmupSeconds, server);
            broadcast(server, "§6[Game] §eGame starting in §b" + fmt(GameSettings.warmupSeconds) + "§e! Get ready!");
        } else {
            enterPregame(server);
        }
    }

    /** Cancel the countdown and remove all UI. */
    public static void cancel(MinecraftServer server) {
        // Counters are left as they are; the next start() overwrites them through enterPhase().
        phase = Phase.IDLE;
        clearDisplay(server);
        GameMod.LOGGER.info("[GameMod] PhaseManager cancelled.");
    }

    // ── Tick ─────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        if (phase == Phase.IDLE) return;
        // The counter drops before the checks below, so with 20 ticks per second a 30 s phase runs
        // for exactly 600 ticks.
        remainingTicks--;
        flashTick++;

        long secs = remainingTicks / 20;
        // The display refreshes only on whole seconds: of 600 ticks, only 580, 560 and so on down
        // to 0 redraw it.
        boolean onWholeSecond = (remainingTicks % 20 == 0);

        switch (phase) {

            // ── Warmup → pregame ──────────────────────
            case WARMUP -> {
                if (onWholeSecond) updateDisplay(server, secs, phase);
                if (remainingTicks <= 0) {
                    clearDisplay(server);
                    enterPregame(server);
                }
            }

            // ── Pre-game countdown ────────────────────
            case PREGAME -> {
                // Transition to WARNING phase at the warning-seconds threshold
                if (secs <= GameSettings.warningSeconds && GameSettings.warningSeconds > 0) {
                    // Runs once, because the phase is no longer PREGAME on the next tick. With
                    // warningSeconds 20 and 3600 s, it fires when remainingTicks first drops below
                    // 420, i.e. at 419 (secs 20).
                    phase = Phase.WARNING;
                    // remainingTicks is kept, so the boss bar restarts its scale from the warning
                    // length, e.g. 419/400 is clamped to full.
                    totalTicks = GameSettings.warningSeconds * 20L;
                    broadcast(server, "§c§l⚠ TELEPORTING IN " + secs + "s! ⚠");
                }
                // phase may already be WARNING here, so the first red display appears on the same
                // tick.
                if (onWholeSecond) updateDisplay(server, secs, phase);
                if (remainingTicks <= 0) {
                    finish(server);
                }
            }

            // ── Warning (last warningSeconds) ─────────
            case WARNING -> {
                if (onWholeSecond) {
                    updateDisplay(server, secs, phase);
                    // Chat reminder every second during the last 10 seconds
                    if (secs <= 10 && secs > 0) {
                        broadcast(server, "§c§l⚠ Teleporting in §e§l" + secs + "s§c§l! ⚠");
                    }
                }
                if (remainingTicks <= 0) {
                    finish(server);
                }
            }

            default -> {
            }
        }
    }

    // ── Internal ──────────────────────────────────────────

    private static void enterPhase(Phase p, long seconds, MinecraftServer server) {
        phase          = p;
        // seconds * 20 assumes 20 server ticks per second.
        remainingTicks = seconds * 20L;
        totalTicks     = seconds * 20L;
        flashTick      = 0;
        GameMod.LOGGER.info("[GameMod] Phase: {} ({}s)", p, seconds);
        updateDisplay(server, seconds, p);
    }

    private static void enterPregame(MinecraftServer server) {
        long dur = GameSettings.gameDurationSeconds;
        // A zero or negative duration launches the game at once with no countdown.
        if (dur <= 0) { finish(server); return; }
        enterPhase(Phase.PREGAME, dur, server);
        broadcast(server, "§6[Game] §eGame begins in §b" + fmt(dur) + "§e! You will be teleported when the timer ends.");
    }

    private static void finish(MinecraftServer server) {
        // Set to IDLE before launchGame() so tick() stops at once, even if launchGame() calls
        // start() again.
        phase = Phase.IDLE;
        clearDisplay(server);
        GameMod.LOGGER.info("[GameMod] Countdown complete — launching game.");
        GameCommand.launchGame(server);
    }

    // ── Display dispatch ──────────────────────────────────

    private static void updateDisplay(MinecraftServer server, long secs, Phase p) {
        if (GameSettings.useBossBar) {
            updateBossBar(server, secs, p);
        } else {
            updateActionBar(server, secs, p);
        }
    }

    private static void clearDisplay(MinecraftServer server) {
        // ── Boss bar ──────────────────────────────────
        if (bossBar != null) {
            // Removing players hides the bar; the instance is kept and reused by updateBossBar().
            bossBar.removeAllPlayers();
            bossBar.setVisible(false);
            // Do NOT null it — reuse next time.
        }
        // ── Action bar ────────────────────────────────
        Component empty = Component.literal("");
        // An empty action-bar message replaces any countdown text still showing on clients.
        server.getPlayerList().getPlayers().forEach(p -> p.displayClientMessage(empty, true));
    }

    // ── Action bar ────────────────────────────────────────

    private static void updateActionBar(MinecraftServer server, long secs, Phase p) {
        String text = switch (p) {
            case WARMUP  -> "§e⏳ §lGame starting in §b" + fmt(secs);
            case PREGAME -> "§a⏱ §lGame begins in §e" + fmt(secs);
            case WARNING -> "§c§l⚠ TELEPORTING IN " + secs + "s ⚠";
            default      -> "";
        };
        if (text.isEmpty()) return;
        Component msg = Component.literal(text);
        server.getPlayerList().getPlayers().forEach(pl -> pl.displayClientMessage(msg, true));
    }

    // ── Boss bar ──────────────────────────────────────────

    private static void updateBossBar(MinecraftServer server, long secs, Phase p) {
        // Guards against dividing by zero; the clamp below handles remainingTicks exceeding
        // totalTicks right after WARNING begins.
        float progress = totalTicks > 0 ? (float) remainingTicks / totalTicks : 0f;
        progress = Math.max(0f, Math.min(1f, progress));

        BossEvent.BossBarColor color = switch (p) {
            case WARMUP  -> BossEvent.BossBarColor.BLUE;
            // Turns yellow for the last minute: 61 s is green, 60 s is yellow.
            case PREGAME -> secs > 60 ? BossEvent.BossBarColor.GREEN : BossEvent.BossBarColor.YELLOW;
            case WARNING -> BossEvent.BossBarColor.RED;
            default      -> BossEvent.BossBarColor.WHITE;
        };

        BossEvent.BossBarOverlay overlay = (p == Phase.WARNING) ? BossEvent.BossBarOverlay.NOTCHED_10 : BossEvent.BossBarOverlay.PROGRESS;

        String label = switch (p) {
            case WARMUP  -> "⏳  Warmup — game starts in:  " + fmt(secs);
            case PREGAME -> "⏱  Game begins in:  " + fmt(secs);
            case WARNING -> "⚠  TELEPORTING IN  " + secs + "s  ⚠";
            default      -> "";
        };

        // Create the bossBar on first use
        if (bossBar == null) {
            // The first label, colour and overlay only seed the bar; the setters below update it
            // on every call.
            bossBar = new ServerBossEvent(Component.literal(label), color, overlay);
        }

        bossBar.setName(Component.literal(label));
        bossBar.setProgress(progress);
        bossBar.setColor(color);
        bossBar.setOverlay(overlay);
        bossBar.setVisible(true);

        // Add all online players so the bar is visible to them
        server.getPlayerList().getPlayers().forEach(pl -> bossBar.addPlayer(pl));
    }

    // ── Helpers ───────────────────────────────────────────

    private static void broadcast(MinecraftServer server, String msg) {
        Component t = Component.literal(msg);
        server.getPlayerList().getPlayers().forEach(p -> p.displayClientMessage(t, false));
    }

    /**
     * Shows only non-zero units: 3600 gives "1h", 3661 gives "1h 1m 1s", 90 gives "1m 30s", and 0
     * or below gives "0s".
     */
    public static String fmt(long totalSec) {
        if (totalSec <= 0) return "0s";
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append("h ");
        if (m > 0) sb.append(m).append("m ");
        // The seconds are written when no other unit was, so the result is never empty.
        if (s > 0 || sb.isEmpty()) sb.append(s).append("s");
        // trim() drops the trailing space left when the seconds part is omitted, as in "1h ".
        return sb.toString().trim();
    }
}

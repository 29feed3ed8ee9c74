/*
 * Exercises the game mod end to end through JUnit 5: settings loaded from and saved to
 * config/gamemod.json, the operator-only game command and its settings subcommands, time parsing
 * and formatting, the countdown phases as players see them, the launch, and the win or draw that
 * ends a game. The mod is loaded once for the class, and each test starts its own server in a
 * fresh temporary directory with two level-4 players, Alice and Bob. Time moves only when a test
 * calls tickServer, twenty ticks to a second. GameSettings, GameMod and PhaseManager hold static
 * state, so each teardown stops any game and resets the settings before the server goes down.
 */
package com.example.gamemod;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every job through the stand-in host: the mod loaded once, a server per test, time moved by its ticks. */
class GameModTest {

    /**
     * JUnit gives each test a new directory, so the settings file that one test saves is never
     * read by the next.
     */
    @TempDir Path dir;
    MinecraftServer server;
    CommandSourceStack console;
    ServerPlayer alice, bob;

    @BeforeAll
    static void loadMod() throws Exception {
        // Exactly one mod must be found before any server starts.
        assertEquals(1, ModLoader.loadMods().size());
    }

    @BeforeEach
    void startServer() throws Exception {
        // The config folder is made before the server starts, because the settings file under it
        // is read at start and written at stop.
        Files.createDirectories(dir.resolve("config"));
        server = new MinecraftServer(dir);
        server.start();
        console = server.createCommandSourceStack();
        alice = server.join("Alice", 4);
        bob   = server.join("Bob", 4);
    }

    @AfterEach
    void stopServer() {
        // Settings are saved when the server stops, so the game is stopped and the defaults
        // restored first; the static values and the saved file then give the next test its
        // defaults. Both results are ignored, since stop is refused when nothing runs.
        run("game stop");
        run("game settings reset");
        server.stop();
    }

    // ── Helpers ───────────────────────────────────────────

    int run(String command) { return server.runCommand(console, command); }

    /**
     * The newest feedback line of that source; a source with no feedback yet throws
     * IndexOutOfBoundsException.
     */
    String feedback(CommandSourceStack source) { return source.getFeedback().get(source.getFeedback().size() - 1); }

    /**
     * Each call is one tick; 20 ticks make one second of the countdown, as the phase tests show.
     */
    void ticks(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    /** The last thing the player was shown of one kind ("chat", "boss bar", ...). */
    String lastSeen(ServerPlayer player, String what) {
        // Walks back from the newest line, matching the prefix "[Name] kind:"; it gives an empty
        // string when nothing of that kind was shown, so assertEquals fails with a readable
        // message and not a NullPointerException.
        List<String> seen = player.getSeen();
        for (int i = seen.size() - 1; i >= 0; i--)
            if (seen.get(i).startsWith("[" + player.getName().getString() + "] " + what + ":")) return seen.get(i);
        return "";
    }

    JsonObject savedFile() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/gamemod.json"))).getAsJsonObject();
    }

    /**
     * Numbers come back as double, so an int expected value such as 42 is widened and compared
     * with 42.0.
     */
    double saved(String key) throws Exception { return savedFile().get(key).getAsDouble(); }

    /** A countdown of 1 s warmup, 2 s game time and 1 s warning, run to the launch. */
    void launch() {
        // The warning counts down inside the game time, so the launch comes 1 s + 2 s = 3 s after
        // start, which is the 60 ticks below.
        run("game settings warmup 1s"); run("game settings gametime 2s"); run("game settings warning 1s");
        run("game start");
        ticks(60);
        assertTrue(GameMod.gameActive);
    }

    /** The stop after a result comes 3 s later, from another thread, through the server's task queue. */
    void waitForScheduledStop() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s of wall time, cover the 3 s delay; each round ticks
        // the server so the queued stop task gets run, and the loop ends as soon as the game is
        // over.
        for (int i = 0; i < 100 && GameMod.gameActive; i++) { Thread.sleep(50); server.tickServer(); }
        assertFalse(GameMod.gameActive);
    }

    // ── Jobs 1-4: loading, settings file, registration ─────

    @Test
    void modHandlersReceiveTheServersEvents() throws Exception {
        // The mod records the server when it starts and clears it when it stops.
        assertSame(server, GameMod.server);
        launch();
        server.stop();
        assertNull(GameMod.server);
        assertFalse(GameMod.gameActive, "a game ends with its server");
        // A second server is started inside the test; the teardown then stops this one.
        startServer();
        run("game start");
        server.stop();
        assertFalse(PhaseManager.isActive(), "so does a countdown");
    }

    @Test
    void settingsLoadAtStartWithDefaultsForMissingKeysAndEmptyFile() throws Exception {
        Path file = dir.resolve("config/gamemod.json");
        // Only two keys are given, so gameDurationSeconds takes its default of 3600, one hour.
        Files.writeString(file, "{\"warmupSeconds\": 10, \"useBossBar\": true}");
        new MinecraftServer(dir).start();
        assertEquals(10, GameSettings.warmupSeconds);
        assertTrue(GameSettings.useBossBar);
        assertEquals(3600, GameSettings.gameDurationSeconds);

        Files.writeString(file, "");
        new MinecraftServer(dir).start();
        assertEquals(10, GameSettings.warmupSeconds, "an empty file keeps the values in force");
    }

    @Test
    void settingsSaveAtStop() throws Exception {
        // The static value is set directly; nothing is written until the server stops.
        GameSettings.warningSeconds = 42;
        server.stop();
        assertEquals(42, saved("warningSeconds"));
    }

    @Test
    void gameCommandIsForOperatorsOnly() {
        // At level 0 the game node's requirement fails, so the dispatcher reports the word as
        // unknown, not as forbidden; level 2 already suffices, and a leading slash is accepted.
        CommandSourceStack player = server.join("Carol", 0).createCommandSourceStack();
        assertEquals(0, server.runCommand(player, "game settings"));
        assertEquals("[Carol] refused: Unknown command or argument: 'game'", feedback(player));
        CommandSourceStack op = server.join("Dave", 2).createCommandSourceStack();
        assertEquals(1, server.runCommand(op, "/game settings"));
    }

    // ── Jobs 5-12: settings commands ───────────────────────

    @Test
    void settingsCommandsChangeSaveAndList() throws Exception {
        run("game settings display bossbar");
        assertTrue(savedFile().get("useBossBar").getAsBoolean());
        // "spawn here" takes the position of the player who runs it; from the console it is
        // refused.
        assertEquals(1, server.runCommand(alice.createCommandSourceStack(), "game settings spawn here"));
        assertEquals(alice.getX(), saved("spawnX"));
        run("game settings spawn here");
        assertEquals("[Server] refused: [GameMod] Must be run by a player.", feedback(console));
        run("game settings spawn 10 -20.5");
        assertEquals(-20.5, saved("spawnZ"));
        run("game settings radius 50");
        assertEquals(50, saved("spawnRadius"));
        run("game settings radius 10001");
        assertEquals("[Server] refused: Value must be between 0 and 10000, found 10001", feedback(console));
        run("game settings border 500");
        assertEquals(500, saved("gameBorderSize"));
        // The panel check below still finds "500 blocks", so a border of 1 does not take effect.
        run("game settings border 1");
        run("game settings freeze 7");
        assertEquals(7, saved("teleportFreezeSeconds"));

        run("game settings list");
        String panel = feedback(console);
        // Warmup shows its default of 30s because this test never sets it.
        for (String shown : new String[]{"Boss Bar", "X=10.0  Z=-20.5", "50 blocks", "500 blocks", "Freeze:    7s", "Warmup:    30s"})
            assertTrue(panel.contains(shown), shown);

        // Reset restores the defaults, saves them and switches the display back from the boss bar.
        run("game settings reset");
        assertEquals(0, saved("spawnRadius"));
        assertFalse(GameSettings.useBossBar);
    }

    @Test
    void timeSettingsParseAndComplete() throws Exception {
        run("game settings warmup 10s");
        run("game settings gametime 2M");
        // A bare 0 needs no unit; the bad "5x" that follows is refused and leaves warmup at 10.
        run("game settings warning 0");
        run("game settings warmup 5x");
        assertEquals("[Server] refused: [GameMod] Bad time format. Examples: 10s · 5m · 1h · 0s", feedback(console));
        assertEquals(10, saved("warmupSeconds"));
        assertEquals(120, GameSettings.gameDurationSeconds);
        assertEquals(0, GameSettings.warningSeconds);
        // After a space every suggestion is offered; after "1" only those starting with it are
        // kept.
        assertEquals(List.of("0s", "10s", "30s", "1m", "2m"), server.getDispatcher().complete("game settings warmup ", console));
        assertEquals(List.of("10m", "1h"), server.getDispatcher().complete("game settings gametime 1", console));
    }

    @Test
    void parseTimeRules() {
        assertEquals(10, GameCommand.parseTime("10s"));
        // Spaces around the value are trimmed and the unit is read in either case.
        assertEquals(120, GameCommand.parseTime(" 2M "));
        assertEquals(3600, GameCommand.parseTime("1h"));
        assertEquals(0, GameCommand.parseTime("0"));
        // A bare 0 is accepted but a bare 5 is not, so only zero may go without a unit; null,
        // blanks, negatives and unknown units all give -1.
        for (String bad : new String[]{"", "  ", null, "-5s", "5x", "s", "5", "ms"})
            assertEquals(-1, GameCommand.parseTime(bad), String.valueOf(bad));
    }

    @Test
    void fmtShowsOnlyNonZeroUnits() {
        assertEquals("1h", PhaseManager.fmt(3600));
        assertEquals("1h 1m 1s", PhaseManager.fmt(3661));
        assertEquals("1m 30s", PhaseManager.fmt(90));
        assertEquals("0s", PhaseManager.fmt(0));
    }

    // ── Jobs 13-17: the game ───────────────────────────────

    @Test
    void startIsRefusedWhileACountdownRunsOrAGameIsLive() {
        assertEquals(1, run("game start"));
        assertEquals("[Server] [GameMod] Started! 30s warmup → 1h game countdown → 20s warning → TELEPORT", feedback(console));
        assertEquals(PhaseManager.Phase.WARMUP, PhaseManager.getPhase());
        // A second start returns 0 while the countdown runs, and again after launch while the game
        // is live.
        assertEquals(0, run("game start"));
        assertTrue(feedback(console).contains("Already running (phase: WARMUP)"));
        run("game stop");
        launch();
        assertEquals(0, run("game start"));
        assertTrue(feedback(console).contains("A game is active"));
    }

    @Test
    void countdownRunsThroughItsPhasesOnTheActionBar() {
        // Trace: 20 ticks end the 1 s warmup with the full 20 s left; after 8 s more, 12 s remain;
        // one tick later the warning phase opens at 11 s; 39 ticks on, 10 s remain; 200 ticks (10
        // s) then reach the launch, 21 s after start in all.
        run("game settings warmup 1s"); run("game settings gametime 20s"); run("game settings warning 11s");
        run("game start");
        assertEquals("[Alice] action bar: ⏳ Game starting in 1s", lastSeen(alice, "action bar"));
        ticks(20);
        assertEquals(PhaseManager.Phase.PREGAME, PhaseManager.getPhase());
        assertEquals(20, PhaseManager.getRemainingSeconds());
        ticks(20 * 8);
        assertEquals("[Bob] action bar: ⏱ Game begins in 12s", lastSeen(bob, "action bar"));
        ticks(1);
        assertEquals(PhaseManager.Phase.WARNING, PhaseManager.getPhase());
        assertEquals("[Alice] chat: ⚠ TELEPORTING IN 11s! ⚠", lastSeen(alice, "chat"));
        ticks(39);
        assertEquals("[Alice] chat: ⚠ Teleporting in 10s! ⚠", lastSeen(alice, "chat"));
        ticks(200);
        assertFalse(PhaseManager.isActive());
        assertTrue(GameMod.gameActive);
    }

    @Test
    void bossBarColoursFollowThePhase() {
        run("game settings display bossbar");
        // The bar fill is the time left out of the phase's length: 61/62 and 60/62 show as 98% and
        // 97%, and 9 of the 10 warning seconds as 90%; the colour turns from green to yellow once
        // 1m is reached.
        run("game settings warmup 1s"); run("game settings gametime 62s"); run("game settings warning 10s");
        run("game start");
        ticks(1);
        assertTrue(lastSeen(alice, "boss bar").endsWith("Warmup — game starts in:  1s [BLUE, PROGRESS, 100%]"));
        // Ticks: 20 end the warmup and 20 more leave 61 s; 20 more leave 60 s; 51 s more leave 9 s
        // of warning; 9 s more reach the launch, where the bar is hidden.
        ticks(20 + 20);
        assertTrue(lastSeen(alice, "boss bar").endsWith("Game begins in:  1m 1s [GREEN, PROGRESS, 98%]"));
        ticks(20);
        assertTrue(lastSeen(alice, "boss bar").endsWith("Game begins in:  1m [YELLOW, PROGRESS, 97%]"));
        ticks(20 * 51);
        assertTrue(lastSeen(alice, "boss bar").endsWith("TELEPORTING IN  9s  ⚠ [RED, NOTCHED_10, 90%]"));
        ticks(20 * 9);
        assertEquals("[Alice] boss bar: hidden", lastSeen(alice, "boss bar"));
    }

    @Test
    void zeroLengthPhasesAreSkipped() {
        // With no warmup the start goes straight to PREGAME; 40 ticks (2 s) reach the launch, with
        // no WARNING phase before it.
        run("game settings warmup 0"); run("game settings gametime 2s"); run("game settings warning 0");
        run("game start");
        assertEquals(PhaseManager.Phase.PREGAME, PhaseManager.getPhase());
        ticks(39);
        assertEquals(PhaseManager.Phase.PREGAME, PhaseManager.getPhase(), "no warning phase");
        ticks(1);
        assertTrue(GameMod.gameActive);
        run("game stop");

        // A game time of 0 leaves only the warmup, so the launch comes after its 20 ticks.
        run("game settings warmup 1s"); run("game settings gametime 0");
        run("game start");
        ticks(20);
        assertTrue(GameMod.gameActive, "no game countdown: the launch follows the warmup");
    }

    @Test
    void launchTeleportsWithinTheBorderAndFreezes() {
        // Spawn (100, 200) with radius 10 places each player within 10 blocks of it at y 65; the
        // border of size 50 is centred on the spawn, and freeze 1 removes slowness and jump after
        // 20 ticks.
        run("game settings spawn 100 200"); run("game settings radius 10");
        run("game settings border 50"); run("game settings freeze 1");
        // Alice starts as a spectator, so the checks below show that the launch puts both players
        // in survival.
        alice.setGameMode(GameType.SPECTATOR);
        launch();
        assertEquals(100, server.overworld().getWorldBorder().getCenterX());
        assertEquals(200, server.overworld().getWorldBorder().getCenterZ());
        assertEquals(50, server.overworld().getWorldBorder().getSize());
        for (ServerPlayer p : List.of(alice, bob)) {
            assertTrue(Math.hypot(p.getX() - 100, p.getZ() - 200) <= 10);
            assertEquals(65, p.getY());
            assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
            assertTrue(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && p.hasEffect(MobEffects.JUMP));
            assertTrue(lastSeen(p, "chat").endsWith("Fight!  Frozen for 1s!"));
        }
        ticks(20);
        assertFalse(alice.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) || alice.hasEffect(MobEffects.JUMP));
    }

    @Test
    void stopCancelsTheCountdownEndsTheGameOrSaysNothingRuns() {
        // Stop has three outcomes: a running countdown is cancelled, a live game ends with the
        // border back at its default size and spectators returned to survival, and with nothing
        // running it is refused.
        run("game start");
        run("game stop");
        assertEquals("[Server] [GameMod] Sequence cancelled.", feedback(console));
        assertFalse(PhaseManager.isActive());
        launch();
        alice.setGameMode(GameType.SPECTATOR);
        run("game stop");
        assertEquals("[Server] [GameMod] Game stopped.", feedback(console));
        assertEquals(GameSettings.defaultBorderSize, server.overworld().getWorldBorder().getSize());
        assertEquals(GameType.SURVIVAL, alice.gameMode.getGameModeForPlayer());
        run("game stop");
        assertEquals("[Server] refused: [GameMod] Nothing is running.", feedback(console));
    }

    @Test
    void lastOneStandingWins() throws Exception {
        launch();
        // Alice's death makes her a spectator and leaves Bob as the only player in survival, so he
        // wins at once; his later death does not turn the result into a draw.
        alice.die();
        ticks(1);
        assertEquals(GameType.SPECTATOR, alice.gameMode.getGameModeForPlayer());
        assertTrue(alice.getSeen().contains("[Alice] chat: ☠ Eliminated! You are now in Spectator mode."));
        assertEquals("[Bob] chat: ⚔ Bob is the last one standing! They win! 🏆", lastSeen(bob, "chat"));
        bob.die();
        ticks(1);
        assertFalse(bob.getSeen().contains("[Bob] chat: [Game] Draw — no survivors!"), "the result stands");
        // Alice is back in survival only after the delayed stop.
        waitForScheduledStop();
        assertEquals(GameType.SURVIVAL, alice.gameMode.getGameModeForPlayer());
    }

    @Test
    void noSurvivorIsADraw() throws Exception {
        launch();
        // Bob is made a spectator by hand, so Alice's death leaves nobody standing and the game is
        // a draw.
        bob.setGameMode(GameType.SPECTATOR);
        alice.die();
        ticks(1);
        assertEquals("[Alice] chat: [Game] Draw — no survivors!", lastSeen(alice, "chat"));
        waitForScheduledStop();
    }
}

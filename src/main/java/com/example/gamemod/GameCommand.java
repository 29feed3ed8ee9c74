/*
 * Defines the /game command tree, which needs permission level 2, and the handlers behind it.
 * start and stop drive PhaseManager and GameMod's shared flags, while each settings subcommand
 * writes one static field of GameSettings and calls GameSettings.save() at once. Time arguments
 * arrive as single words such as 5m and go through parseTime, which turns them into seconds, or
 * into -1 for bad input. launchGame is the public step that sets the border, marks the game active
 * and scatters every online player around the spawn point with randomPos. Most handlers return 1
 * on success and 0 after sending a failure.
 */
package com.example.gamemod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

public class GameCommand {

    /**
     * The permission check sits on the root literal, so a source below level 2 gets none of the
     * subcommands. The argument types enforce the numeric bounds before any handler runs: radius 0
     * to 10000, border 2 to 60,000,000 and freeze 0 to 60. A bare /game settings behaves like
     * settings list.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            literal("game")
            .requires(src -> src.hasPermission(2))

            .then(literal("start")
                .executes(ctx -> executeStart(ctx.getSource())))

            .then(literal("stop")
                .executes(ctx -> executeStop(ctx.getSource())))

            .then(literal("settings")
                .executes(ctx -> listSettings(ctx.getSource()))

                .then(literal("list")
                    .executes(ctx -> listSettings(ctx.getSource())))

                .then(literal("display")
                    .then(literal("actionbar")
                        .executes(ctx -> setDisplay(ctx.getSource(), false)))
                    .then(literal("bossbar")
                        .executes(ctx -> setDisplay(ctx.getSource(), true))))

                .then(literal("spawn")
                    .then(literal("here")
                        .executes(ctx -> setSpawnHere(ctx.getSource())))
                    .then(argument("x", DoubleArgumentType.doubleArg())
                        .then(argument("z", DoubleArgumentType.doubleArg())
                            .executes(ctx -> setSpawnXZ(ctx.getSource(),
                                DoubleArgumentType.getDouble(ctx, "x"),
                                DoubleArgumentType.getDouble(ctx, "z"))))))

                .then(literal("radius")
                    .then(argument("blocks", IntegerArgumentType.integer(0, 10000))
                        .executes(ctx -> setRadius(ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "blocks")))))

                .then(literal("border")
                    .then(argument("size", DoubleArgumentType.doubleArg(2, 60_000_000))
                        .executes(ctx -> setBorder(ctx.getSource(),
                            DoubleArgumentType.getDouble(ctx, "size")))))

                // ── Phase timing ────────────────────────────────────────────

                .then(literal("warmup")
                    .then(argument("time", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            // These are only tab-completion hints. Any single word is accepted,
                            // and parseTime checks it later.
                            b.suggest("0s");   b.suggest("10s"); b.suggest("30s");
                            b.suggest("1m");   b.suggest("2m");
                            return b.buildFuture();
                        })
                        .executes(ctx -> setWarmup(ctx.getSource(),
                            StringArgumentType.getString(ctx, "time")))))

                .then(literal("gametime")
                    .then(argument("time", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            b.suggest("5m");  b.suggest("10m"); b.suggest("30m");
                            b.suggest("1h");  b.suggest("2h");
                            return b.buildFuture();
                        })
                        .executes(ctx -> setGameTime(ctx.getSource(),
                            StringArgumentType.getString(ctx, "time")))))

                .then(literal("warning")
                    .then(argument("time", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            b.suggest("0s");  b.suggest("10s"); b.suggest("20s");
                            b.suggest("30s"); b.suggest("1m");
                            return b.buildFuture();
                        })
                        .executes(ctx -> setWarning(ctx.getSource(),
                            StringArgumentType.getString(ctx, "time")))))

                .then(literal("freeze")
                    .then(argument("seconds", IntegerArgumentType.integer(0, 60))
                        .executes(ctx -> setFreeze(ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "seconds")))))

                .then(literal("reset")
                    .executes(ctx -> resetSettings(ctx.getSource())))
            )
        );
    }

    // ── Game control ──────────────────────────────────────────────────────────

    private static int executeStart(CommandSourceStack src) {
        // A running phase sequence is checked first, so the reply can name its phase. A game
        // already past teleport is caught next by the gameActive flag. In either case nothing is
        // changed.
        if (PhaseManager.isActive()) {
            src.sendFailure(Component.literal(
                "[GameMod] Already running (phase: " + PhaseManager.getPhase() + "). Use /game stop to cancel."));
            return 0;
        }
        if (GameMod.gameActive) {
            src.sendFailure(Component.literal("[GameMod] A game is active. Use /game stop first."));
            return 0;
        }

        PhaseManager.start(src.getServer());

        // The summary drops the warmup part and the warning part when their seconds are 0. With
        // both at 0 it reads only the game countdown followed by TELEPORT.
        String w = GameSettings.warmupSeconds > 0
            ? PhaseManager.fmt(GameSettings.warmupSeconds) + " warmup → " : "";
        String g = PhaseManager.fmt(GameSettings.gameDurationSeconds) + " game countdown";
        String wn = GameSettings.warningSeconds > 0
            ? " → " + PhaseManager.fmt(GameSettings.warningSeconds) + " warning" : "";
        src.sendSuccess(() -> Component.literal("[GameMod] Started! " + w + g + wn + " → TELEPORT"), true);
        return 1;
    }

    private static int executeStop(CommandSourceStack src) {
        MinecraftServer server = src.getServer();
        // did records whether either branch ran. Both can run in one call, and then the sequence
        // is cancelled before the game is ended. The failure is sent only when neither ran, yet 1
        // is returned in every case.
        boolean did = false;

        if (PhaseManager.isActive()) {
            PhaseManager.cancel(server);
            broadcast(server, "§6[Game] §cSequence cancelled!");
            src.sendSuccess(() -> Component.literal("[GameMod] Sequence cancelled."), true);
            did = true;
        }
        if (GameMod.gameActive) {
            GameMod.stopGame(server);
            broadcast(server, "§6[Game] §cThe game has ended!");
            src.sendSuccess(() -> Component.literal("[GameMod] Game stopped."), true);
            did = true;
        }
        if (!did) src.sendFailure(Component.literal("[GameMod] Nothing is running."));
        return 1;
    }

    public static void launchGame(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // The flag is set before anyone is teleported, so from this point death handling and /game
        // start treat the game as live.
        GameMod.gameActive = true;
        GameMod.LOGGER.info("[GameMod] LAUNCH: spawn=({},{}) radius={} border={}",
            GameSettings.spawnX, GameSettings.spawnZ, GameSettings.spawnRadius, GameSettings.gameBorderSize);

        WorldBorder border = overworld.getWorldBorder();
        // The border is centred on the configured spawn. stopGame later restores only its size,
        // not this centre.
        border.setCenter(GameSettings.spawnX, GameSettings.spawnZ);
        border.setSize(GameSettings.gameBorderSize);

        // The server runs 20 ticks per second, so the 0 to 60 s setting gives 0 to 1200 ticks.
        int freezeTicks = GameSettings.teleportFreezeSeconds * 20;

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Each player gets a separate random spot, so players are spread apart unless the
            // radius is 0.
            double[] pos = randomPos(overworld);
            p.teleportTo(overworld, pos[0], pos[1], pos[2], Set.of(), 0, 0, false);
            p.setGameMode(GameType.SURVIVAL);
            // Any leftover slowness or jump effect is removed first. The new freeze then starts
            // clean, or no effect remains when the setting is 0.
            p.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            p.removeEffect(MobEffects.JUMP);
            if (freezeTicks > 0) {
                // Both effects last exactly freezeTicks. The constructor flags make them
                // non-ambient with hidden particles, and only the slowness effect shows its HUD
                // icon.
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, freezeTicks, 9,   false, false, true));
                p.addEffect(new MobEffectInstance(MobEffects.JUMP,              freezeTicks, -10, false, false, false));
            }
            String freeze = freezeTicks > 0
                ? "  §eFrozen for §c" + GameSettings.teleportFreezeSeconds + "s§e!" : "";
            p.displayClientMessage(Component.literal("§6[Game] §a§lFight!§r" + freeze), false);
        }
    }

    // ── Settings ──────────────────────────────────────────────────────────────

    private static int listSettings(CommandSourceStack src) {
        // The broadcast flag is false, so only the caller sees this list. The border is cast to
        // int, so 1000.9 shows as 1000.
        src.sendSuccess(() -> Component.literal(
            "§6§l━━━ GameMod Settings ━━━\n" +
            "§e Display:   §f" + (GameSettings.useBossBar ? "Boss Bar" : "Action Bar") + "\n" +
            "§e Spawn:     §f" + fmtXZ(GameSettings.spawnX, GameSettings.spawnZ) + "\n" +
            "§e Radius:    §f" + GameSettings.spawnRadius + " blocks\n" +
            "§e Border:    §f" + (int) GameSettings.gameBorderSize + " blocks\n" +
            "§e Freeze:    §f" + GameSettings.teleportFreezeSeconds + "s\n" +
            "§6§l── Timing ──────────────────\n" +
            "§e Warmup:    §f" + PhaseManager.fmt(GameSettings.warmupSeconds) + "\n" +
            "§e Game time: §f" + PhaseManager.fmt(GameSettings.gameDurationSeconds) +
                " §7(countdown before teleport)\n" +
            "§e Warning:   §f" + PhaseManager.fmt(GameSettings.warningSeconds) + "\n" +
            "§7Teleport fires when game-time hits §c0§7."), false);
        return 1;
    }

    private static int setDisplay(CommandSourceStack src, boolean bossBar) {
        // Each setter follows the same steps. It writes the GameSettings field, calls save(), then
        // reports with the broadcast flag true so other operators see the change.
        GameSettings.useBossBar = bossBar;
        GameSettings.save();
        src.sendSuccess(() -> Component.literal("[GameMod] Display → " + (bossBar ? "Boss Bar" : "Action Bar")), true);
        return 1;
    }

    private static int setSpawnHere(CommandSourceStack src) {
        // Only a player has a position to copy, so a console or command-block caller gets the
        // failure and 0. Only X and Z are kept, because randomPos takes Y from the heightmap at
        // launch.
        if (src.getEntity() instanceof ServerPlayer player) {
            GameSettings.spawnX = player.getX();
            GameSettings.spawnZ = player.getZ();
            GameSettings.save();
            src.sendSuccess(() -> Component.literal("[GameMod] Spawn → " + fmtXZ(GameSettings.spawnX, GameSettings.spawnZ)), true);
            return 1;
        }
        src.sendFailure(Component.literal("[GameMod] Must be run by a player."));
        return 0;
    }

    private static int setSpawnXZ(CommandSourceStack src, double x, double z) {
        GameSettings.spawnX = x; GameSettings.spawnZ = z;
        GameSettings.save();
        src.sendSuccess(() -> Component.literal("[GameMod] Spawn → " + fmtXZ(x, z)), true);
        return 1;
    }

    /**
     * With a radius of 0, every player lands on the centre of the spawn block (see randomPos).
     */
    private static int setRadius(CommandSourceStack src, int r) {
        GameSettings.spawnRadius = r; GameSettings.save();
        src.sendSuccess(() -> Component.literal("[GameMod] Radius → " + r + " blocks"), true);
        return 1;
    }

    private static int setBorder(CommandSourceStack src, double size) {
        GameSettings.gameBorderSize = size; GameSettings.save();
        src.sendSuccess(() -> Component.literal("[GameMod] Border → " + (int) size + " blocks"), true);
        return 1;
    }

    private static int setWarmup(CommandSourceStack src, String input) {
        // parseTime returns -1 for any word it cannot read. A negative result is rejected and the
        // stored value stays untouched. 0 is valid and switches the phase off.
        long s = parseTime(input);
        if (s < 0) return badTime(src);
        GameSettings.warmupSeconds = s; GameSettings.save();
        src.sendSuccess(() -> Component.literal(s == 0
            ? "[GameMod] Warmup disabled." : "[GameMod] Warmup → " + PhaseManager.fmt(s)), true);
        return 1;
    }

    private static int setGameTime(CommandSourceStack src, String input) {
        long s = parseTime(input);
        if (s < 0) return badTime(src);
        GameSettings.gameDurationSeconds = s; GameSettings.save();
        src.sendSuccess(() -> Component.literal(s == 0
            ? "[GameMod] Game countdown disabled — teleport is instant."
            : "[GameMod] Game countdown → " + PhaseManager.fmt(s)), true);
        return 1;
    }

    private static int setWarning(CommandSourceStack src, String input) {
        long s = parseTime(input);
        if (s < 0) return badTime(src);
        GameSettings.warningSeconds = s; GameSettings.save();
        src.sendSuccess(() -> Component.literal(s == 0
            ? "[GameMod] Warning phase disabled."
            : "[GameMod] Warning phase → last " + PhaseManager.fmt(s)), true);
        return 1;
    }

    private static int setFreeze(CommandSourceStack src, int secs) {
        GameSettings.teleportFreezeSeconds = secs; GameSettings.save();
        src.sendSuccess(() -> Component.literal(secs == 0
            ? "[GameMod] Freeze disabled." : "[GameMod] Freeze → " + secs + "s"), true);
        return 1;
    }

    private static int resetSettings(CommandSourceStack src) {
        // save() follows resetDefaults(), so the reset values are written out like any other
        // settings change.
        GameSettings.resetDefaults(); GameSettings.save();
        src.sendSuccess(() -> Component.literal("[GameMod] Settings reset to defaults."), true);
        return 1;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static double[] randomPos(ServerLevel world) {
        double cx = GameSettings.spawnX, cz = GameSettings.spawnZ;
        int    r  = GameSettings.spawnRadius;
        double x, z;
        // The square root of a uniform number spreads points evenly over the disc's area instead
        // of bunching them at the centre. For example, r = 100 and a random 0.25 give sqrt(0.25) ×
        // 100, a distance of 50. With r = 0 the centre of the spawn block is used instead, so
        // spawnX 10.3 becomes 10.5.
        if (r > 0) {
            double a = Math.random() * 2 * Math.PI, dist = Math.sqrt(Math.random()) * r;
            x = cx + Math.cos(a) * dist; z = cz + Math.sin(a) * dist;
        } else { x = Math.floor(cx) + 0.5; z = Math.floor(cz) + 0.5; }
        // Math.floor before the int cast keeps negative coordinates in the right block: x = -3.7
        // floors to -4, where a plain cast would give -3. The heightmap skips leaves, and one
        // block is added to its height to get the teleport Y.
        BlockPos top = world.getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos((int) Math.floor(x), 0, (int) Math.floor(z)));
        return new double[]{ x, top.getY() + 1.0, z };
    }

    /**
     * Accepts a whole number followed by one unit letter (s, m or h), trimmed and
     * case-insensitive, and converts it to seconds: 5m gives 300 and 2H gives 7200. A bare 0 is
     * allowed without a unit. A lone character, an unknown unit, a non-integer amount or a
     * negative amount gives -1.
     */
    public static long parseTime(String input) {
        if (input == null || input.isBlank()) return -1;
        String t = input.trim().toLowerCase();
        if (t.equals("0")) return 0L;
        if (t.length() < 2) return -1;
        String unit = t.substring(t.length() - 1);
        long amount;
        try { amount = Long.parseLong(t.substring(0, t.length() - 1)); }
        catch (NumberFormatException e) { return -1; }
        // Long.parseLong accepts a leading sign, so -5s parses and is rejected here, while +5s
        // passes as 5.
        if (amount < 0) return -1;
        return switch (unit) { case "s" -> amount; case "m" -> amount*60; case "h" -> amount*3600; default -> -1L; };
    }

    private static int badTime(CommandSourceStack src) {
        src.sendFailure(Component.literal("[GameMod] Bad time format. Examples: 10s · 5m · 1h · 0s"));
        return 0;
    }

    private static String fmtXZ(double x, double z) {
        // Prints one decimal place for each value, e.g. X=10.5  Z=-3.0.
        return String.format("X=%.1f  Z=%.1f", x, z);
    }

    /**
     * Builds one Component and shows it in chat, not the action bar, to each player online at the
     * moment of the call.
     */
    private static void broadcast(MinecraftServer server, String msg) {
        Component t = Component.literal(msg);
        server.getPlayerList().getPlayers().forEach(p -> p.displayClientMessage(t, false));
    }
}

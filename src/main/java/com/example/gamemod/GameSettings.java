/*
 * Keeps the mod's settings as public static fields and stores them as pretty-printed JSON in
 * gamemod.json inside the directory passed to init. init must run first because it sets the file
 * path and then loads; until then save and load do nothing. save copies the fields into a Data
 * object through snapshot and writes it out, while load reads a Data back and copies every field
 * into place. Read and write errors are logged, not thrown.
 */
package com.example.gamemod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves/loads gamemod.json in the given directory.
 */
public class GameSettings {

    private static final Logger LOGGER = LoggerFactory.getLogger("gamemod/settings");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Stays null until init runs, and both save and load check for that.
     */
    private static Path configPath;

    // ── Saved settings ────────────────────────────────────────────────────
    public static boolean useBossBar       = false;
    public static double  spawnX           = 0;
    public static double  spawnZ           = 0;
    public static int     spawnRadius      = 0;
    public static double  gameBorderSize   = 200;
    public static double  defaultBorderSize = 60_000_000;
    public static int     teleportFreezeSeconds = 5;
    public static long    warmupSeconds    = 30;
    public static long    gameDurationSeconds = 3600;
    public static long    warningSeconds   = 20;

    // ── Init / save / load ────────────────────────────────────────────────

    public static void init(Path gameDir) {
        configPath = gameDir.resolve("gamemod.json");
        load();
    }

    public static void save() {
        // Returns quietly before init, so nothing is written.
        if (configPath == null) return;
        try (Writer w = Files.newBufferedWriter(configPath)) {
            GSON.toJson(snapshot(), w);
        } catch (IOException e) {
            LOGGER.error("[GameMod] Save failed", e);
        }
    }

    public static void load() {
        // A missing file leaves the current values as they are, so the first run keeps the
        // defaults until a save creates the file.
        if (configPath == null || !Files.exists(configPath)) return;
        try (Reader r = Files.newBufferedReader(configPath)) {
            Data d = GSON.fromJson(r, Data.class);
            // Gson returns null for an empty file, and this keeps every setting unchanged in that
            // case.
            if (d == null) return;
            useBossBar            = d.useBossBar;
            spawnX                = d.spawnX;
            spawnZ                = d.spawnZ;
            spawnRadius           = d.spawnRadius;
            gameBorderSize        = d.gameBorderSize;
            defaultBorderSize     = d.defaultBorderSize;
            teleportFreezeSeconds = d.teleportFreezeSeconds;
            warmupSeconds         = d.warmupSeconds;
            gameDurationSeconds   = d.gameDurationSeconds;
            warningSeconds        = d.warningSeconds;
            LOGGER.info("[GameMod] Settings loaded.");
        } catch (IOException e) {
            LOGGER.error("[GameMod] Load failed", e);
        }
    }

    /** Resets all settings to their defaults. */
    public static void resetDefaults() {
        // These values match the field initializers above and those in Data, so changing a default
        // means editing all three. Nothing is saved here; call save to write the reset values to
        // disk.
        useBossBar            = false;
        spawnX                = 0;
        spawnZ                = 0;
        spawnRadius           = 0;
        gameBorderSize        = 200;
        defaultBorderSize     = 60_000_000;
        teleportFreezeSeconds = 5;
        warmupSeconds         = 30;
        gameDurationSeconds   = 3600;
        warningSeconds        = 20;
    }

    // ── Gson data class (only what's serialised) ──────────────────────────

    private static Data snapshot() {
        // Copies the fields into a fresh object so Gson writes exactly these ten fields under
        // Data's names.
        Data d = new Data();
        d.useBossBar            = useBossBar;
        d.spawnX                = spawnX;
        d.spawnZ                = spawnZ;
        d.spawnRadius           = spawnRadius;
        d.gameBorderSize        = gameBorderSize;
        d.defaultBorderSize     = defaultBorderSize;
        d.teleportFreezeSeconds = teleportFreezeSeconds;
        d.warmupSeconds         = warmupSeconds;
        d.gameDurationSeconds   = gameDurationSeconds;
        d.warningSeconds        = warningSeconds;
        return d;
    }

    /**
     * Gson builds this with its no-arg constructor, so any key missing from the file keeps the
     * initializer value here.
     */
    private static class Data {
        boolean useBossBar            = false;
        double  spawnX                = 0;
        double  spawnZ                = 0;
        int     spawnRadius           = 0;
        double  gameBorderSize        = 200;
        double  defaultBorderSize     = 60_000_000;
        int     teleportFreezeSeconds = 5;
        long    warmupSeconds         = 30;
        long    gameDurationSeconds   = 3600;
        long    warningSeconds        = 20;
    }
}

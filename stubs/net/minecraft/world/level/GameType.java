// Stand-in for the game's game modes (the game server is not rebuilt).
package net.minecraft.world.level;

/**
 * CREATIVE is missing, though the game has it.
 */
public enum GameType { SURVIVAL, ADVENTURE, SPECTATOR }

// Stand-in for the game's per-player game mode holder (the game server is not rebuilt).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {

    GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return gameType; }
}

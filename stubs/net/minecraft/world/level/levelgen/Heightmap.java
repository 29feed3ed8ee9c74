// Stand-in for the game's heightmaps (the game server is not rebuilt).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}

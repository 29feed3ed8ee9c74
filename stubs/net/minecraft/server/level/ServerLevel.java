// Stand-in for the game's world (the game server is not rebuilt): a flat world with one surface height, and its border.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel {

    /** The Y of the first free block above the ground, everywhere. */
    public static final int SURFACE = 64;

    private final WorldBorder border = new WorldBorder();

    public WorldBorder getWorldBorder() { return border; }

    /**
     * The Y is always SURFACE, unlike the game, which reads the terrain.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), SURFACE, pos.getZ());
    }
}

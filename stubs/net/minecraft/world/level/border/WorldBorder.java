// Stand-in for the game's world border (the game server is not rebuilt): its centre and size, printed when they change.
package net.minecraft.world.level.border;

import net.minecraft.server.MinecraftServer;

public class WorldBorder {

    private double centerX, centerZ;
    /**
     * The game's default size is 59,999,968.
     */
    private double size = 60_000_000;

    public void setCenter(double x, double z) {
        centerX = x; centerZ = z;
        MinecraftServer.print("World border: centre " + x + ", " + z);
    }

    public void setSize(double size) {
        this.size = size;
        MinecraftServer.print("World border: size " + size);
    }

    public double getCenterX() { return centerX; }
    public double getCenterZ() { return centerZ; }
    public double getSize()    { return size; }
}

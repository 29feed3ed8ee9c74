// Stand-in for the game's entity (the game server is not rebuilt): what a command source may stand for.
package net.minecraft.world.entity;

public abstract class Entity {
}

// Stand-in for the game's living entity (the game server is not rebuilt): what can die.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}

// Stand-in for the game's list of status effects (the game server is not rebuilt).
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("slowness");
    public static final MobEffect JUMP              = new MobEffect("jump boost");
}

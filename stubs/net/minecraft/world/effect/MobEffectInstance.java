// Stand-in for the game's status effect on an entity (the game server is not rebuilt): counts down each tick.
package net.minecraft.world.effect;

public class MobEffectInstance {

    private final MobEffect effect;
    private final int amplifier;
    /**
     * A duration of -1 wears off at once, unlike the game's infinite duration.
     */
    private int duration;

    /** The ambient, particle and icon flags only change what a client draws, so they are not kept. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect    = effect;
        this.duration  = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() { return effect; }

    /** One tick passes; false once the effect has worn off. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return effect + " " + amplifier + " for " + duration + " ticks"; }
}

// Stand-in for the game's boss bar (the game server is not rebuilt): its label, progress, colour and overlay.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {

    /**
     * These are only some of the game's colours and overlays.
     */
    public enum BossBarColor { BLUE, GREEN, YELLOW, RED, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }

    protected Component name;
    protected float progress = 1f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name    = name;
        this.color   = color;
        this.overlay = overlay;
    }

    public void setName(Component name)           { this.name = name; }
    public void setProgress(float progress)       { this.progress = progress; }
    public void setColor(BossBarColor color)      { this.color = color; }
    public void setOverlay(BossBarOverlay overlay) { this.overlay = overlay; }
}

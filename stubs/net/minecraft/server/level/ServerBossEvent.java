// Stand-in for the game's server-side boss bar (the game server is not rebuilt): which players see it, and
// what they see (shown by each player's tick when it changes).
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {

    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.bossBars.put(this, "");
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : players) {
            p.bossBars.remove(this);
            p.show("boss bar", "hidden");
        }
        players.clear();
    }

    /** What a player sees of the bar. */
    @Override
    public String toString() {
        return !visible ? "hidden"
            : name.getString() + " [" + color + ", " + overlay + ", " + Math.round(progress * 100) + "%]";
    }
}

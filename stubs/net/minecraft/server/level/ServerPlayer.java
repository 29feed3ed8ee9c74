// Stand-in for the game's connected player (the game server is not rebuilt): position, game mode, permission
// level and effects as plain state; what the player would see is printed to the console and kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends LivingEntity {

    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;
    private double x, y, z;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    /** Each boss bar the player sees, with what was last shown of it. */
    final Map<ServerBossEvent, String> bossBars = new LinkedHashMap<>();
    private final List<String> seen = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel, double x, double y, double z) {
        this.server          = server;
        this.name            = name;
        this.permissionLevel = permissionLevel;
        this.x = x; this.y = y; this.z = z;
    }

    public Component getName()         { return Component.literal(name); }
    public MinecraftServer getServer() { return server; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, name);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        show(actionBar ? "action bar" : "chat", message.getString());
    }

    /**
     * Rotation, relative flags and camera reset are ignored, while the game applies them.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot, boolean resetCamera) {
        this.x = x; this.y = y; this.z = z;
        show("teleported", String.format("%.1f %.1f %.1f", x, y, z));
    }

    public void setGameMode(GameType type) {
        gameMode.gameType = type;
        show("game mode", type.toString());
    }

    public void addEffect(MobEffectInstance effect) {
        // A new effect replaces one of the same kind, while the game keeps the stronger or longer
        // of the two.
        effects.put(effect.getEffect(), effect);
        show("effect", effect.toString());
    }

    public void removeEffect(MobEffect effect) {
        if (effects.remove(effect) != null) show("effect removed", effect.toString());
    }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }

    /** The host's kill: the player dies, and the death is posted as the game posts it. */
    public void die() {
        show("died", "");
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }

    /** One server tick: effects count down and wear off; a boss bar that changed is shown again. */
    public void tick() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (!e.tick()) { it.remove(); show("effect worn off", e.getEffect().toString()); }
        }
        bossBars.replaceAll((bar, shown) -> {
            String now = bar.toString();
            if (!now.equals(shown)) show("boss bar", now);
            return now;
        });
    }

    /** Everything the player was shown, as printed. */
    public List<String> getSeen() { return seen; }

    void show(String what, String text) {
        seen.add(MinecraftServer.print("[" + name + "] " + what + ": " + text));
    }
}

// Stand-in for the game's chat text (the game server is not rebuilt): plain text, colour codes kept.
package net.minecraft.network.chat;

@FunctionalInterface
public interface Component {

    String getString();

    static Component literal(String text) { return () -> text; }
}

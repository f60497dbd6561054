// Stand-in for the game (not rebuilt here): what a text holds: a literal, or a translation key.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();

    record Literal(String text) implements ComponentContents {
    }
}

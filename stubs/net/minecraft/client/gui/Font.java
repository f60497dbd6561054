// Stand-in for the game (not rebuilt here): the font; a character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(Component text) {
        // Six pixels a character here; the game's font adds up each glyph's own width.
        return text.getString().length() * 6;
    }
}

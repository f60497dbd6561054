// Stand-in for the game (not rebuilt here): collects a frame's drawing; the stand-in draws nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /**
     * Keeps no clip stack here; the game's pushes this rectangle and disableScissor pops it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }
}

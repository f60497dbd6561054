// Stand-in for the game (not rebuilt here): chat colours; the plain text the stand-in prints carries none.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Four of the game's colours, and no styles.
     */
    AQUA, GREEN, RED, YELLOW
}

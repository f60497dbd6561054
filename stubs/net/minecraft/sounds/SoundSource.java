// Stand-in for the game (not rebuilt here): the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only MASTER here; the game has more categories, such as MUSIC and PLAYERS.
     */
    MASTER
}

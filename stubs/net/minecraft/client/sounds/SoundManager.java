// Stand-in for the game (not rebuilt here): the sound engine; stopping sounds is printed.
package net.minecraft.client.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** A null id stops every sound of the source; a null source, the id in every source. */
    public void stop(Identifier id, SoundSource source) {
        // Only prints here; the game stops the matching sounds.
        System.out.println("stop sounds " + (id == null ? "(all)" : id) + " in " + (source == null ? "(all sources)" : source));
    }
}

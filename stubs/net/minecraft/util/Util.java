// Stand-in for the game (not rebuilt here): the platform, which opens a file or folder (printed).
package net.minecraft.util;

import java.io.File;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        return OS.CURRENT;
    }

    public enum OS {
        CURRENT;

        public void openFile(File file) {
            // Only prints here; the game opens the file with the system's handler.
            System.out.println("open " + file.toURI());
        }
    }
}

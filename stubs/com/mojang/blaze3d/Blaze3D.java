// Stand-in for the game's rendering library (not served by a registry here): opening a link or folder is printed.
package com.mojang.blaze3d;

import java.net.URI;

public final class Blaze3D {
    private Blaze3D() {
    }

    public static void openUri(URI uri) {
        System.out.println("open " + uri);
    }
}

// Stand-in for the game (not rebuilt here): ends a packet's handling on the network thread once it is handed to the client thread.
package net.minecraft.server;

public class RunningOnDifferentThreadException extends RuntimeException {
}

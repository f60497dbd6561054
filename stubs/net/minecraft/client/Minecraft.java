// Stand-in for the game (not rebuilt here): the client: game directory, player, level, chat, sounds, the shown screen and the client thread's task queue.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    /** The window's GUI size that screens are laid out in. */
    public static final int GUI_WIDTH = 480;
    /**
     * Fixed like the width; the game's follows window and GUI scale.
     */
    public static final int GUI_HEIGHT = 270;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Made on the thread that becomes the client thread. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    public void setScreenAndShow(Screen screen) {
        setScreen(screen);
    }

    public void reloadResourcePacks() {
        // Only prints; the game reloads resources and returns a future.
        System.out.println("resource packs reloaded");
    }

    public boolean isSameThread() {
        return Thread.currentThread() == clientThread;
    }

    /** Runs at once on the client thread; from another thread, at the client thread's next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** One tick's work: the tasks handed to the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}

// Stand-in for the game's launcher (the game is not rebuilt here): the one example that does the host's part.
// It starts the stand-in client in a world, loads the mod as Fabric Loader does (fabric.mod.json, its
// entrypoint and its mixins config), fires the client command registration, and applies each listed
// mixin's @Inject methods where the game would run them. Then it reads lines from standard input:
//   /deathsound ...         a chat command          tab /deathsound ...   completions for a partial command
//   die NAME X Y Z          entity event 3 (death)  pop NAME X Y Z        entity event 35 (totem)
//                           (each received on a network thread and handed to the client thread, as the game does)
//   wait TICKS              50 ms a tick; tasks handed to the client thread run
//   screen title|pause|options, click N, slide N F, type N TEXT, scroll DY: screens and the mouse
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.belreto.sound.mixin.GameMenuMixin;
import com.belreto.sound.mixin.OptionsScreenMixin;
import com.belreto.sound.mixin.TitleScreenMixin;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.RunningOnDifferentThreadException;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Main {
    private static final List<Class<?>> MIXINS = new ArrayList<>();
    private static final Map<String, Player> PLAYERS = new HashMap<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource();
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static ClientPacketListener listener;
    private static double mouseX;
    private static double mouseY;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Takes --gameDir only as the first argument, else run; the game's option parser accepts
        // it anywhere.
        start(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            handle(line);
        }
        // Quits at once, as the game does, without waiting on the mod's daemon scheduler thread.
        System.exit(0);
    }

    /** The client in a world, with the mod loaded from fabric.mod.json as the loader loads it. */
    public static void start(Path gameDir) throws Exception {
        Minecraft client = new Minecraft(Files.createDirectories(gameDir).toFile());
        client.level = new ClientLevel(Identifier.withDefaultNamespace("overworld"));
        client.player = new LocalPlayer(client.level, "Player");
        client.player.setLookAngle(new Vec3(0, 0, 1));
        PLAYERS.put("Player", client.player);
        move(client.player, 0, 64, 0);

        JsonObject mod = json("fabric.mod.json");
        Language.load(resource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json"));
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                MIXINS.add(Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()));
            }
        }
        List<Object> packetMixins = new ArrayList<>();
        for (Class<?> mixin : MIXINS) {
            if (targets(mixin, ClientPacketListener.class)) {
                // Each mixin is a separate object here; Mixin merges it into the target class, so
                // there its this is the target.
                packetMixins.add(mixin.getDeclaredConstructor().newInstance());
            }
        }
        listener = new ClientPacketListener() {
            @Override
            public void handleEntityEvent(ClientboundEntityEventPacket packet) {
                CallbackInfo head = new CallbackInfo("handleEntityEvent", true);
                packetMixins.forEach(m -> inject(m, "handleEntityEvent", "HEAD", packet, head));
                if (head.isCancelled()) return;
                super.handleEntityEvent(packet);
                CallbackInfo ret = new CallbackInfo("handleEntityEvent", false);
                packetMixins.forEach(m -> inject(m, "handleEntityEvent", "RETURN", packet, ret));
            }
        };

        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }
        dispatcher = new CommandDispatcher<>();
        // The build context is null here; Fabric passes the game's registry access.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    /** One input line, with what the game would show printed. */
    public static void handle(String line) throws Exception {
        Minecraft client = Minecraft.getInstance();
        String[] words = line.trim().split(" +", 3);
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), SOURCE);
            } catch (CommandSyntaxException e) {
                client.gui.getChat().addClientSystemMessage(Component.literal(e.getMessage()));
            }
            return;
        }
        switch (words[0]) {
            case "", "#" -> { }
            case "tab" -> System.out.println("completions: "
                    + String.join(", ", dispatcher.complete(line.substring(line.indexOf('/') + 1), SOURCE)));
            case "die", "pop" -> {
                String[] at = line.trim().split(" +");
                Player player = PLAYERS.computeIfAbsent(at[1], name -> new Player(client.level, name));
                move(player, Double.parseDouble(at[2]), Double.parseDouble(at[3]), Double.parseDouble(at[4]));
                ClientboundEntityEventPacket packet = new ClientboundEntityEventPacket(player,
                        words[0].equals("die") ? EntityEvent.DEATH : EntityEvent.TOTEM_OF_UNDYING);
                // As in the game: the packet arrives on the network thread, which hands it to the
                // client thread; the client thread's next tick handles it.
                Thread network = new Thread(() -> {
                    try {
                        listener.handleEntityEvent(packet);
                    } catch (RunningOnDifferentThreadException handedOver) {
                        // the network thread's part ends here
                    }
                }, "Netty Client IO");
                network.start();
                // Waits for the network thread; in the game it runs alongside the client thread.
                network.join();
                client.runTasks();
            }
            case "wait" -> {
                for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                    Thread.sleep(50);
                    client.runTasks();
                }
            }
            case "screen" -> {
                client.setScreen(screen(words[1]));
                show(client.screen);
            }
            case "click", "slide", "type", "scroll" -> {
                useMouse(client.screen, words);
                show(client.screen);
            }
            default -> System.out.println("unknown line: " + line);
        }
    }

    /** Places a player, adding it to the level the first time. */
    private static void move(Player player, double x, double y, double z) {
        player.setPos(x, y, z);
        if (Minecraft.getInstance().level.getEntity(player.getId()) != player) {
            player.setId(PLAYERS.size());
            Minecraft.getInstance().level.addEntity(player);
        }
    }

    private static void useMouse(Screen screen, String[] words) {
        if (words[0].equals("scroll")) {
            screen.mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, Double.parseDouble(words[1]));
            return;
        }
        AbstractWidget widget = (AbstractWidget) screen.children().get(Integer.parseInt(words[1]));
        if (words[0].equals("type")) {
            ((EditBox) widget).setValue(((EditBox) widget).getValue() + (words.length > 2 ? words[2] : ""));
            return;
        }
        double fraction = words[0].equals("slide") ? Double.parseDouble(words[2]) : 0.5;
        double toX = widget.getX() + fraction * widget.getWidth();
        mouseX = Math.min(toX, widget.getX() + widget.getWidth() - 1); // F = 1 presses inside the right end
        mouseY = widget.getY() + widget.getHeight() / 2.0;
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, 0);
        if (!screen.mouseClicked(event, false)) return;
        if (toX != mouseX) screen.mouseDragged(new MouseButtonEvent(toX, mouseY, 0), toX - mouseX, 0); // and drags to the edge
        screen.mouseReleased(event);
    }

    /** One frame of the shown screen, then its widgets, one a line. */
    private static void show(Screen screen) {
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        screen.extractRenderState(new GuiGraphicsExtractor(), (int) mouseX, (int) mouseY, 0);
        System.out.println("screen: " + screen.getTitle().getString());
        List<GuiEventListener> children = screen.children();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof AbstractWidget w) {
                String text = w instanceof EditBox box ? "[" + box.getValue() + "]" : w.getMessage().getString();
                System.out.println(String.format(Locale.ROOT, "  %d \"%s\" %d %d %d %d active=%b visible=%b",
                        i, text, w.getX(), w.getY(), w.getWidth(), w.getHeight(), w.active, w.visible));
            }
        }
    }

    /**
     * The screen as the game opens it. Where a listed mixin targets it, the mixin class itself is the
     * screen (an anonymous subclass, as the stand-in cannot merge classes): its init holds the target's
     * own widgets, then runs the mixin's RETURN injection.
     */
    private static Screen screen(String name) {
        Screen target = switch (name) {
            case "title" -> new TitleScreen();
            case "pause" -> new PauseScreen();
            case "options" -> new OptionsScreen();
            default -> throw new IllegalArgumentException("no screen '" + name + "'");
        };
        Component title = target.getTitle();
        if (target instanceof TitleScreen && MIXINS.contains(TitleScreenMixin.class)) {
            return new TitleScreenMixin(title) {
                @Override
                protected void init() {
                    targetWidgets(this, new TitleScreen()).forEach(this::addRenderableWidget);
                    inject(this, "init", "RETURN");
                }
            };
        }
        if (target instanceof PauseScreen && MIXINS.contains(GameMenuMixin.class)) {
            return new GameMenuMixin(title) {
                @Override
                protected void init() {
                    targetWidgets(this, new PauseScreen()).forEach(this::addRenderableWidget);
                    inject(this, "init", "RETURN");
                }
            };
        }
        if (target instanceof OptionsScreen && MIXINS.contains(OptionsScreenMixin.class)) {
            return new OptionsScreenMixin(title) {
                @Override
                protected void init() {
                    targetWidgets(this, new OptionsScreen()).forEach(this::addRenderableWidget);
                    inject(this, "init", "RETURN");
                }
            };
        }
        return target;
    }

    /** The target screen's own widgets at the size of the screen that stands for it. */
    private static List<GuiEventListener> targetWidgets(Screen screen, Screen target) {
        target.init(screen.width, screen.height);
        return List.copyOf(target.children());
    }

    /** Runs the mixin's @Inject methods for the method and point, with the target's arguments. */
    private static void inject(Object mixin, String method, String at, Object... args) {
        if (args.length == 0) args = new Object[] {new CallbackInfo(method, false)};
        for (Class<?> type = mixin.getClass(); type != null; type = type.getSuperclass()) {
            for (Method m : type.getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                // Only the first @At and the method name are compared; Mixin applies every @At and
                // also matches descriptors.
                if (inject != null && Arrays.asList(inject.method()).contains(method) && inject.at()[0].value().equals(at)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(mixin, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("injection " + m + " failed", e);
                    }
                }
            }
        }
    }

    /** Whether a mixin targets the class; @Mixin stays in the class file only, where Mixin itself reads it. */
    private static boolean targets(Class<?> mixin, Class<?> target) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(resource(mixin.getName().replace('.', '/') + ".class")).accept(node, ClassReader.SKIP_CODE);
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            List<Object> values = annotation.values;
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class))
                    && ((List<?>) values.get(values.indexOf("value") + 1)).contains(Type.getType(target))) return true;
        }
        return false;
    }

    private static InputStream resource(String name) {
        InputStream in = Main.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("missing resource " + name);
        return in;
    }

    private static JsonObject json(String name) {
        return JsonParser.parseReader(new InputStreamReader(resource(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

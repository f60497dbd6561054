/*
 * Runs the main settings menu as a staged edit of ModConfig. The constructor copies twelve config
 * fields into temp fields, and every button and slider changes only those temps. Save copies the
 * temps back and writes the config file before reopening the parent screen, while Cancel reopens
 * it without copying. Reset puts default values into the temps and calls updateWidgets, which
 * clears the widgets and reruns init so every label and slider shows them. Because init reads the
 * temps and never reloads ModConfig, pending edits survive a rebuild or a return from
 * ManageListScreen, which reopens this same instance. Four nested slider classes each map one
 * setting onto the slider's 0 to 1 position and back through a setter lambda.
 */
package com.belreto.sound;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DeathSoundScreen extends Screen {
    /**
     * Cancel and Save reopen this screen; child screens opened from here get this instance as
     * their parent instead.
     */
    private final Screen parent;

    // Temp configuration
    private boolean tempEnabled;
    private boolean tempSpamProtect;
    private boolean tempNotifyTracked;
    private boolean tempDeathEffects;
    private boolean tempUseFeet;
    private boolean tempMonitorPops;
    /**
     * Never null after loadTempValues, since the click handlers and label getters call toLowerCase
     * or toUpperCase on these two strings.
     */
    private String tempSelectedSound;
    private String tempFilterMode;
    private int tempDelayTicks;
    private int tempMaxDistanceChunks;
    private float tempVolume;
    private float tempPitch;

    public DeathSoundScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.settings.title"));
        this.parent = parent;
        loadTempValues();
    }

    private void loadTempValues() {
        this.tempEnabled = ModConfig.enabled;
        this.tempSpamProtect = ModConfig.spamProtect;
        // A null sound or filter mode falls back to its default here so the later string calls on
        // these fields cannot throw.
        this.tempSelectedSound = ModConfig.selectedSound != null ? ModConfig.selectedSound : "wither";
        this.tempDelayTicks = ModConfig.delayTicks;
        this.tempVolume = ModConfig.volume;
        this.tempPitch = ModConfig.pitch;
        this.tempFilterMode = ModConfig.filterMode != null ? ModConfig.filterMode : "everyone";
        this.tempMaxDistanceChunks = ModConfig.maxDistanceChunks;
        this.tempNotifyTracked = ModConfig.notifyTrackedDeath;
        this.tempDeathEffects = ModConfig.deathEffects;
        this.tempUseFeet = ModConfig.useFeet;
        this.tempMonitorPops = ModConfig.monitorPops;
    }

    @Override
    protected void init() {
        // Builds a 200-wide column of 20-high rows spaced 22 apart, starting 150 above the
        // vertical centre; paired rows use two 98-wide buttons at startX and startX + 102.
        // Thirteen rows plus the extra 3 before the action rows end at startY + 287, which is 137
        // below the centre.
        int centerX = this.width / 2;
        int startX = centerX - 100;
        int startY = (this.height / 2) - 150;
        int width = 200;
        int height = 20;
        int gap = 2;

        int currentY = startY;

        // A disabled button with an empty handler serves as the header.
        Button titleBtn = this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.header"), b -> {}).bounds(startX, currentY, width, height).build());
        titleBtn.active = false;
        currentY += height + gap;

        // 1. Mod Enable
        this.addRenderableWidget(Button.builder(getModEnabledText(), b -> {
            // Each toggle flips its temp, then rewrites its own label, since the label text was
            // built from the temp when the button was made.
            this.tempEnabled = !this.tempEnabled;
            b.setMessage(getModEnabledText());
        }).bounds(startX, currentY, width, height).build());
        currentY += height + gap;

        // 2. Spam Protect
        Button spamBtn = this.addRenderableWidget(Button.builder(getSpamProtectText(), b -> {
            this.tempSpamProtect = !this.tempSpamProtect;
            b.setMessage(getSpamProtectText());
        }).bounds(startX, currentY, width, height).build());
        spamBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.spam_protect.tooltip")));
        currentY += height + gap;

        // 3. Notify Tracked
        Button notifyTrackedBtn = this.addRenderableWidget(Button.builder(getNotifyTrackedText(), b -> {
            this.tempNotifyTracked = !this.tempNotifyTracked;
            b.setMessage(getNotifyTrackedText());
        }).bounds(startX, currentY, width, height).build());
        notifyTrackedBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.notify_list.tooltip")));
        currentY += height + gap;

        // 4. Death Effects | Pop Monitor
        int halfWidth = 98;
        Button effectsBtn = this.addRenderableWidget(Button.builder(getDeathEffectsText(), b -> {
            this.tempDeathEffects = !this.tempDeathEffects;
            b.setMessage(getDeathEffectsText());
        }).bounds(startX, currentY, halfWidth, height).build());
        effectsBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.effects.tooltip")));

        Button popBtn = this.addRenderableWidget(Button.builder(getMonitorPopsText(), b -> {
            this.tempMonitorPops = !this.tempMonitorPops;
            b.setMessage(getMonitorPopsText());
        }).bounds(startX + 102, currentY, halfWidth, height).build());
        popBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.monitorPops.tooltip")));
        currentY += height + gap;

        // 5. Filter Mode | Unit System
        Button filterBtn = this.addRenderableWidget(Button.builder(getFilterText(), b -> {
            // Cycles everyone, others, list, then everyone again; matching ignores case, and any
            // other value, such as an unrecognised one loaded from the file, restarts at everyone.
            String next = switch (tempFilterMode.toLowerCase()) {
                case "everyone" -> "others";
                case "others" -> "list";
                default -> "everyone";
            };
            this.tempFilterMode = next;
            b.setMessage(getFilterText());
        }).bounds(startX, currentY, halfWidth, height).build());
        filterBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.filter.tooltip")));

        Button unitBtn = this.addRenderableWidget(Button.builder(getUnitSystemText(), b -> {
            this.tempUseFeet = !this.tempUseFeet;
            b.setMessage(getUnitSystemText());
        }).bounds(startX + 102, currentY, halfWidth, height).build());
        unitBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.unit.tooltip")));
        currentY += height + gap;

        // 6. Sound Selector | Custom Sounds
        Button soundBtn = this.addRenderableWidget(Button.builder(getSelectedSoundText(), button -> {
            // Cycles wither, thunder, explosion, shrieker, classic_hurt; classic_hurt and any
            // value outside this list go back to wither.
            String next = switch (tempSelectedSound.toLowerCase()) {
                case "wither" -> "thunder";
                case "thunder" -> "explosion";
                case "explosion" -> "shrieker";
                case "shrieker" -> "classic_hurt";
                default -> "wither";
            };
            this.tempSelectedSound = next;
            button.setMessage(getSelectedSoundText());
        }).bounds(startX, currentY, halfWidth, height).build());
        soundBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.sound.tooltip")));

        Button customSoundsBtn = this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.custom_sounds"), b -> {
            // The custom-sound screen gets this instance as its parent; going there neither saves
            // nor resets the temps.
            if (this.minecraft != null) this.minecraft.setScreen(new CustomSoundScreen(this));
        }).bounds(startX + 102, currentY, halfWidth, height).build());
        customSoundsBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.custom_sounds.tooltip")));
        currentY += height + gap;

        // 7. Sliders
        this.addRenderableWidget(new DelaySlider(startX, currentY, width, height, tempDelayTicks, val -> tempDelayTicks = val));
        currentY += height + gap;
        // Like the delay slider above, each slider gets its temp's current value and a lambda that
        // writes that temp back. Because the slider keeps its own position, a temp changed
        // elsewhere, as by Reset, shows only after a rebuild.
        this.addRenderableWidget(new VolumeSlider(startX, currentY, width, height, tempVolume, v -> tempVolume = v));
        currentY += height + gap;
        this.addRenderableWidget(new PitchSlider(startX, currentY, width, height, tempPitch, v -> tempPitch = v));
        currentY += height + gap;
        this.addRenderableWidget(new DistanceSlider(startX, currentY, width, height, tempMaxDistanceChunks, v -> tempMaxDistanceChunks = v));
        // slightly larger gap before the action buttons
        currentY += height + gap + 3;

        // 8. Reset
        Button resetBtn = this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.reset"), b -> {
            // Puts the same defaults ModConfig starts with into the twelve temps only; nothing is
            // stored until Save, and the tracked player list is not touched.
            this.tempEnabled = true;
            this.tempSpamProtect = true;
            this.tempSelectedSound = "wither";
            this.tempDelayTicks = 0;
            this.tempVolume = 0.5f;
            this.tempPitch = 1.0f;
            this.tempFilterMode = "everyone";
            // The reset distance of 21 sits one past the slider's finite range and shows as
            // unlimited.
            this.tempMaxDistanceChunks = 21;
            this.tempNotifyTracked = false;
            this.tempDeathEffects = false;
            this.tempUseFeet = false;
            this.tempMonitorPops = false;

            // Needed because each button label and slider position was fixed from the temps when
            // init built it; without the rebuild the widgets would keep showing the old values.
            updateWidgets();
        }).bounds(startX, currentY, halfWidth, height).build());
        resetBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.reset.tooltip")));

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.cancel"), b -> {
            // Leaves without saveConfig, so these temp edits are dropped; tracked-list changes
            // already saved from ManageListScreen stay saved.
            if (this.minecraft != null) this.minecraft.setScreen(this.parent);
        }).bounds(startX + 102, currentY, halfWidth, height).build());
        currentY += height + gap;

        // 9. Manage List | Save
        Button listBtn = this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.manage_list"), b -> {
            // The list editor writes and saves ModConfig.trackedPlayers itself, apart from this
            // screen's Save.
            if (this.minecraft != null) this.minecraft.setScreen(new ManageListScreen(this));
        }).bounds(startX, currentY, 98, height).build());
        listBtn.setTooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.manage_list.tooltip")));

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.save"), b -> {
            saveConfig();
            if (this.minecraft != null) this.minecraft.setScreen(this.parent);
        }).bounds(startX + 102, currentY, 98, height).build());
    }

    /**
     * Copies the twelve temps into ModConfig. ModConfig.save then writes the whole file, including
     * the tracked list and every setting this screen does not edit, as they stand in ModConfig.
     */
    private void saveConfig() {
        ModConfig.enabled = tempEnabled;
        ModConfig.spamProtect = tempSpamProtect;
        ModConfig.selectedSound = tempSelectedSound;
        ModConfig.delayTicks = tempDelayTicks;
        ModConfig.volume = tempVolume;
        ModConfig.pitch = tempPitch;
        ModConfig.filterMode = tempFilterMode;
        ModConfig.maxDistanceChunks = tempMaxDistanceChunks;
        ModConfig.notifyTrackedDeath = tempNotifyTracked;
        ModConfig.deathEffects = tempDeathEffects;
        ModConfig.useFeet = tempUseFeet;
        ModConfig.monitorPops = tempMonitorPops;
        ModConfig.save();
    }

    private void updateWidgets() {
        // clearWidgets comes first so init does not add a second copy of every widget.
        this.clearWidgets();
        this.init();
        System.out.println("DeathSound: Updated Menu Widgets");
    }

    // --- UTILS ---
    private Component getStatusText(boolean val) {return Component.translatable(val ? "deathsound.status.on" : "deathsound.status.off");}
    /**
     * Each label passes the on/off text as the argument of its own translation key, so the
     * language file supplies the surrounding wording.
     */
    private Component getModEnabledText() {return Component.translatable("deathsound.screen.settings.mod_status", getStatusText(tempEnabled));}
    private Component getSpamProtectText() {return Component.translatable("deathsound.screen.settings.spam_protect", getStatusText(tempSpamProtect));}
    private Component getNotifyTrackedText() {return Component.translatable("deathsound.screen.settings.notify_list", getStatusText(tempNotifyTracked));}
    private Component getDeathEffectsText() {return Component.translatable("deathsound.screen.settings.effects", getStatusText(tempDeathEffects));}
    private Component getMonitorPopsText() {return Component.translatable("deathsound.screen.settings.monitorPops", getStatusText(tempMonitorPops));}

    private Component getFilterText() {
        // The mode is lower-cased into the key, e.g. others gives deathsound.filter.mode.others.
        return Component.translatable("deathsound.screen.settings.filter",
                Component.translatable("deathsound.filter.mode." + tempFilterMode.toLowerCase()));
    }

    private Component getUnitSystemText() {
        Component unit = Component.translatable(
            this.tempUseFeet ? "deathsound.unit.screen.feets" : "deathsound.unit.screen.meters"
        );

        return Component.translatable("deathsound.screen.settings.unit", unit);
    }

    private Component getSelectedSoundText() {
        // The sound name is shown as a literal, not translated, upper-cased in green, e.g.
        // classic_hurt shows as CLASSIC_HURT.
        return Component.translatable("deathsound.screen.settings.sound", Component.literal(tempSelectedSound.toUpperCase()).withStyle(ChatFormatting.GREEN));
    }

    // --- SLIDERS ---
    private static class VolumeSlider extends AbstractSliderButton {
        private final Consumer<Float> c;
        public VolumeSlider(int x, int y, int w, int h, float v, Consumer<Float> c) {
            // The volume, 0 to 1, is used as the slider position unchanged; updateMessage runs
            // here because the label starts empty.
            super(x, y, w, h, Component.empty(), v); this.c = c; updateMessage();
        }
        @Override protected void updateMessage() {
            // Truncates rather than rounds, e.g. a position of 0.505 shows 50%.
            Component val = Component.literal((int)(this.value * 100) + "%").withStyle(ChatFormatting.AQUA);
            this.setMessage(Component.translatable("deathsound.screen.settings.volume", val));
        }
        @Override protected void applyValue() { c.accept((float)this.value); }
    }

    private static class PitchSlider extends AbstractSliderButton {
        private final Consumer<Float> c;
        public PitchSlider(int x, int y, int w, int h, float v, Consumer<Float> c) {
            // The position is pitch / 2, so the slider spans pitch 0 to 2 and the default 1.0 sits
            // at the middle.
            super(x, y, w, h, Component.empty(), v / 2.0f); this.c = c; updateMessage();
        }
        @Override protected void updateMessage() {
            // The label rounds to one decimal, e.g. position 0.37 gives 0.74 and shows 0.7, while
            // applyValue stores 0.74 as is; positions below 0.025 round to 0 and show the off
            // text.
            float p = (float)this.value * 2.0f; p = Math.round(p * 10.0f) / 10.0f;
            if (p <= 0) this.setMessage(Component.translatable("deathsound.screen.settings.pitch_off"));
            else {
                Component val = Component.literal(String.format(Locale.US, "%.1f", p)).withStyle(ChatFormatting.AQUA);
                this.setMessage(Component.translatable("deathsound.screen.settings.pitch", val));
            }
        }
        @Override protected void applyValue() { c.accept((float)this.value * 2.0f); }
    }

    private static class DelaySlider extends AbstractSliderButton {
        private final Consumer<Integer> c;
        public DelaySlider(int x, int y, int w, int h, int t, Consumer<Integer> c) {
            // The position is ticks / 100, so the slider spans 0 to 100 ticks, shown as 0.00s to
            // 5.00s.
            super(x, y, w, h, Component.empty(), (double) t / 100d); this.c = c; updateMessage();
        }
        @Override protected void updateMessage() {
            // Shows the ticks applyValue stores, at 20 ticks per second, e.g. slider 0.37 gives
            // 35 ticks and 1.75s.
            float s = Math.round(this.value * 20) * 5 / 20.0f;
            Component val = Component.literal(String.format(Locale.US, "%.2fs", s)).withStyle(ChatFormatting.AQUA);
            this.setMessage(Component.translatable("deathsound.screen.settings.delay", val));
        }
        /**
         * The stored delay snaps to steps of 5 ticks, e.g. 0.37 gives round(7.4)=7 and 35 ticks.
         */
        @Override protected void applyValue() { c.accept((int)(Math.round(this.value * 20) * 5)); }
    }

    private static class DistanceSlider extends AbstractSliderButton {
        private final Consumer<Integer> c;
        public DistanceSlider(int x, int y, int w, int h, int d, Consumer<Integer> c) {
            // The position is (chunks - 1) / 20, so 1 chunk sits at the left end and the default
            // 21 at the right end.
            super(x, y, w, h, Component.empty(), (d - 1) / 20.0d); this.c = c; updateMessage();
        }
        @Override protected void updateMessage() {
            // The label rounds as applyValue does, e.g. 0.49 shows and stores 11; from 0.975 the
            // slider reaches 21, which shows as unlimited.
            int d = 1 + (int)Math.round(this.value * 20);
            if (d > 20) this.setMessage(Component.translatable("deathsound.screen.settings.distance_unlimited"));
            else {
                Component val = Component.literal(String.valueOf(d)).withStyle(ChatFormatting.AQUA);
                this.setMessage(Component.translatable("deathsound.screen.settings.distance", val));
            }
        }
        @Override protected void applyValue() { c.accept(1 + (int)Math.round(this.value * 20)); }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Adds no drawing of its own; everything visible is a widget registered in init.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }
}

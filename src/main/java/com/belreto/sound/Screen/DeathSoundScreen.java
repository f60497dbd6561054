/*
 * Settings screen that edits a private copy of the mod's global config and writes it back only on
 * Save. The constructor copies each ModConfig field into the temp fields. init lays out toggle
 * buttons, a cycle button and four sliders whose handlers and consumers change only those temp
 * fields. Save copies them back through saveConfig, calls ModConfig.save and returns to the
 * parent, while Cancel returns without writing anything. Other buttons open the effects, sound,
 * custom sound and player list screens with this screen as their parent, and Reset rewrites the
 * temp fields then rebuilds every widget so the labels match.
 */
package com.belreto.sound.Screen;

import com.belreto.sound.CustomSoundPack;
import com.belreto.sound.ModConfig;
import com.belreto.sound.SoundScreen;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Pending edits live in instance fields, so widgets rebuilt by init on this same instance show
 * unsaved choices rather than the stored config.
 */
public class DeathSoundScreen extends Screen {
    /**
     * Screen shown again by both Cancel and Save.
     */
    private final Screen parent;

    // 临时变量 (缓存用户的选择)
    private boolean tempEnabled;
    private boolean tempSpamProtect;
    private int tempDelayTicks;
    private float tempVolume;
    private float tempPitch;
    /**
     * Kept as one of everyone, others or list by the filter button, and lowercased before matching
     * and before building its label key.
     */
    private String tempFilterMode; // 过滤模式
    private int tempMaxDistanceChunks; // 距离
    private boolean tempNotifyTracked; // 提示关注玩家
    private boolean tempUseFeet; // 单位制: false=米, true=尺
    private boolean tempMonitorPops; // 监听图腾
    private boolean tempShowMenuButton; // 菜单按钮可见性
    private boolean tempMonitorDeaths; //监听死亡

    public DeathSoundScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.settings.title"));
        this.parent = parent;
        loadTempValues();
    }

    /**
     * Copies every config value into the temp fields. A null filterMode becomes everyone so the
     * toLowerCase calls in the filter button and getFilterText never see null.
     */
    private void loadTempValues() {
        this.tempEnabled = ModConfig.enabled;
        this.tempSpamProtect = ModConfig.spamProtect;
        this.tempDelayTicks = ModConfig.delayTicks;
        this.tempVolume = ModConfig.volume;
        this.tempPitch = ModConfig.pitch;
        this.tempFilterMode = ModConfig.filterMode != null ? ModConfig.filterMode : "everyone";
        this.tempMaxDistanceChunks = ModConfig.maxDistanceChunks;
        this.tempNotifyTracked = ModConfig.notifyTrackedDeath;
        this.tempUseFeet = ModConfig.useFeet;
        this.tempMonitorPops = ModConfig.monitorPops;
        this.tempShowMenuButton = ModConfig.showMenuButton;
        this.tempMonitorDeaths = ModConfig.monitorDeaths;
    }

    @Override
    protected void init() {
        // ================= 布局常量 =================
        final int fullWidth = 250; // 全宽
        // Two half-width buttons plus the gap fill exactly the full width: 124 + 2 + 124 = 250.
        final int halfWidth = 124; // 半宽
        final int gap = 2;         // 间距

        int centerX = this.width / 2;
        int startX = centerX - fullWidth / 2;
        // Every row is placed relative to startY. Rows run from startY - 47 to startY + 178,
        // mostly in 22 px steps with 24 before the Reset row, so the block sits roughly centered
        // vertically.
        int startY = this.height / 2 - 73; // 起始Y坐标

        // --- Row 0: Header (General Settings) ---
        Button headerButton = this.addRenderableWidget(
                Button.builder(Component.translatable("deathsound.screen.settings.header"), b -> {})
                        .bounds(startX, startY - 47, fullWidth, 20).build());
        headerButton.active = false; // 设为不可用，只起标题作用

        // --- Row 1: Mod Enable ---
        this.addRenderableWidget(Button.builder(getModEnabledText(), b -> {
            // Each toggle flips only its temp field and then refreshes its own label; nothing
            // reaches ModConfig until Save.
            this.tempEnabled = !this.tempEnabled;
            b.setMessage(getModEnabledText());
        }).bounds(startX, startY - 22, fullWidth, 20).build());

        // --- Row 2: Spam Protect (Alone) ---
        this.addRenderableWidget(Button.builder(getSpamProtectText(), b -> {
            this.tempSpamProtect = !this.tempSpamProtect;
            b.setMessage(getSpamProtectText());
        }).bounds(startX, startY, fullWidth, 20).tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.spam_protect.tooltip"))).build());

        // --- Row 3: Notify List & Unit System (Split) ---
        // 左: Notify List
        this.addRenderableWidget(Button.builder(getNotifyTrackedText(), b -> {
            this.tempNotifyTracked = !this.tempNotifyTracked;
            b.setMessage(getNotifyTrackedText());
        }).bounds(startX, startY + 22, halfWidth, 20).tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.notify_list.tooltip"))).build());

        // 右: Unit System
        this.addRenderableWidget(Button.builder(getUnitSystemText(), b -> {
            this.tempUseFeet = !this.tempUseFeet;
            b.setMessage(getUnitSystemText());
        }).bounds(startX + halfWidth + gap, startY + 22, halfWidth, 20)
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.unit.tooltip"))).build());

        // --- Row 4: Monitor Pops & Monitor Deaths (Split) ---
        // 左: Monitor Pops
        this.addRenderableWidget(Button.builder(getMonitorPopsText(), b -> {
            this.tempMonitorPops = !this.tempMonitorPops;
            b.setMessage(getMonitorPopsText());
        }).bounds(startX, startY + 44, halfWidth, 20)
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.monitorPops.tooltip"))).build());

        // 右: Monitor Deaths
        this.addRenderableWidget(Button.builder(getMonitorDeathsText(), b -> {
            this.tempMonitorDeaths = !this.tempMonitorDeaths;
            b.setMessage(getMonitorDeathsText());
        }).bounds(startX + halfWidth + gap, startY + 44, halfWidth, 20)
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.monitorDeaths.tooltip"))).build());

        // --- Row 5: Filter & Death Effects (Split) ---
        // 左: Filter
        this.addRenderableWidget(Button.builder(getFilterText(), b -> {
            String next;
            // Cycles everyone -> others -> list -> everyone; any unrecognised value falls to
            // default and restarts the cycle at everyone.
            switch (this.tempFilterMode.toLowerCase()) {
                case "everyone": next = "others"; break;
                case "others": next = "list"; break;
                case "list": default: next = "everyone"; break;
            }
            this.tempFilterMode = next;
            b.setMessage(getFilterText());
        }).bounds(startX, startY + 66, halfWidth, 20).tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.filter.tooltip"))).build());

        // 右: Death Effects
        this.addRenderableWidget(Button.builder(getDeathEffectsText(), b -> {
            // The sub-screen receives this instance as its parent, so pending temp values are
            // still held here if that screen returns to this same object.
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new DeathEffectsScreen(this));
        }).bounds(startX + halfWidth + gap, startY + 66, halfWidth, 20)
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.effects.tooltip"))).build());

        // --- Row 6: Sounds (Split) ---
        // 左: Select Sound (跳转)
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.open_sound_menu"), b -> {
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new SoundScreen(this));
        }).bounds(startX, startY + 88, halfWidth, 20).tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.sound.tooltip"))).build());

        // 右: Custom Sounds (跳转)
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.custom_sounds"), b -> {
            // syncSounds runs before the custom sound screen is constructed, so that screen is
            // created only after the call returns.
            CustomSoundPack.syncSounds();
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new CustomSoundScreen(this));
        }).bounds(startX + halfWidth + gap, startY + 88, halfWidth, 20).tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.custom_sounds.tooltip"))).build());

        // --- Row 7: Sliders (Delay & Volume) ---
        // 左: Delay
        this.addRenderableWidget(new DelaySlider(startX, startY + 110, halfWidth, 20, this.tempDelayTicks, v -> this.tempDelayTicks = v));

        // 右: Volume
        this.addRenderableWidget(new VolumeSlider(startX + halfWidth + gap, startY + 110, halfWidth, 20, this.tempVolume, v -> this.tempVolume = v));

        // --- Row 8: Sliders (Pitch & Distance) ---
        // 左: Pitch
        this.addRenderableWidget(new PitchSlider(startX, startY + 132, halfWidth, 20, this.tempPitch, v -> this.tempPitch = v));

        // 右: Distance
        this.addRenderableWidget(new DistanceSlider(startX + halfWidth + gap, startY + 132, halfWidth, 20, this.tempMaxDistanceChunks, v -> this.tempMaxDistanceChunks = v));

        // --- Row 9: Reset & Cancel (Split) ---
        // 左: Reset
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.reset"), b -> {
            // Goes to standard output, not to a logger.
            System.out.println("Reset all DeathSound settings.");

            // 1. 更新 UI 临时变量 (硬编码默认值，保存时才写入 ModConfig)
            tempEnabled = true;
            tempDelayTicks = 0;
            tempVolume = 0.5f;
            tempPitch = 1.0f;
            tempSpamProtect = true;
            tempFilterMode = "everyone";
            // 32 chunks is the DistanceSlider's top stop, which it labels as unlimited.
            tempMaxDistanceChunks = 32;
            tempNotifyTracked = false;
            tempUseFeet = false;
            tempMonitorPops = false;
            tempMonitorDeaths = false;
            tempShowMenuButton = true;

            // 2. 刷新 UI (按临时变量重建控件)
            updateWidgets();

        }).bounds(startX, startY + 156, halfWidth, 20)
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.reset.tooltip")))
                .build());

        // 右: Cancel
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.cancel"), b -> {
            // Cancel leaves ModConfig untouched; the temp values are simply not written.
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(startX + halfWidth + gap, startY + 156, halfWidth, 20).build());

        // --- Row 10: Manage List & Save (Split) ---
        final int ROW10_Y = startY + 178;

        // 左: Manage List
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.manage_list"), b -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new ManageListScreen(this));
            }
        }).bounds(startX, ROW10_Y, halfWidth, 20) // 宽度 124
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.settings.manage_list.tooltip"))).build());

        // 右: Save
        this.addRenderableWidget(
                Button.builder(Component.translatable("deathsound.screen.settings.save"), b -> {
                            // saveConfig must run before switching screens so the parent is shown
                            // with ModConfig already updated.
                            saveConfig();
                            if (this.minecraft != null) {
                                this.minecraft.setScreenAndShow(parent);
                            }
                        })
                        .bounds(startX + halfWidth + gap, ROW10_Y, halfWidth, 20) // 右: 保存
                        .build()
        );

        int changeWidth = 120;
        int changeHeight = 20;
        // The menu-visibility toggle sits outside the grid, 10 px from the bottom-right corner, so
        // it follows the window edges rather than the centered block.
        int changeX = this.width - changeWidth - 10; // 放在右边
        int changeY = this.height - changeHeight - 10; // 放在下边

        this.addRenderableWidget(Button.builder(getMenuButtonText(), b -> {
            this.tempShowMenuButton = !this.tempShowMenuButton;
            b.setMessage(getMenuButtonText());
        }).bounds(changeX, changeY, changeWidth, changeHeight).build());
    }

    /**
     * Writes every temp field back to the static ModConfig fields first and only then calls
     * ModConfig.save, so the save call sees the complete new set.
     */
    private void saveConfig() {
        ModConfig.enabled = tempEnabled;
        ModConfig.spamProtect = tempSpamProtect;
        ModConfig.delayTicks = tempDelayTicks;
        ModConfig.volume = tempVolume;
        ModConfig.pitch = tempPitch;
        ModConfig.filterMode = tempFilterMode;
        ModConfig.maxDistanceChunks = tempMaxDistanceChunks;
        ModConfig.notifyTrackedDeath = tempNotifyTracked;
        ModConfig.useFeet = tempUseFeet;
        ModConfig.monitorPops = tempMonitorPops;
        ModConfig.monitorDeaths = tempMonitorDeaths;
        ModConfig.showMenuButton = tempShowMenuButton;
        ModConfig.save();
    }

    /**
     * Widgets are cleared first because init only adds them; calling init alone would stack a
     * second copy of every widget on the old ones. Sliders take their start positions from the
     * temp fields, which is how Reset makes them show the defaults.
     */
    private void updateWidgets() { this.clearWidgets(); this.init(); }

    /**
     * Shared on/off label passed as the argument of each toggle's translation key.
     */
    private Component getStatusText(boolean val) {
        return Component.translatable(val ? "deathsound.status.on" : "deathsound.status.off");
    }

    private Component getModEnabledText() {
        return Component.translatable("deathsound.screen.settings.mod_status", getStatusText(tempEnabled));
    }

    private Component getSpamProtectText() {
        return Component.translatable("deathsound.screen.settings.spam_protect", getStatusText(tempSpamProtect));
    }

    private Component getNotifyTrackedText() {
        return Component.translatable("deathsound.screen.settings.notify_list", getStatusText(tempNotifyTracked));
    }

    private Component getDeathEffectsText() {
        return Component.translatable("deathsound.screen.settings.effects");
    }

    private Component getMonitorPopsText() {
        return Component.translatable("deathsound.screen.settings.monitorPops", getStatusText(tempMonitorPops));
    }

    private Component getMonitorDeathsText() {
        return Component.translatable("deathsound.screen.settings.monitorDeaths", getStatusText(tempMonitorDeaths));
    }

    private Component getUnitSystemText() {
        Component unitVal = Component.translatable(tempUseFeet ? "deathsound.unit.screen.feets" : "deathsound.unit.screen.meters");
        return Component.translatable("deathsound.screen.settings.unit", unitVal);
    }

    /**
     * The label key is built from the mode, e.g. others gives deathsound.filter.mode.others.
     */
    private Component getFilterText() {
        return Component.translatable("deathsound.screen.settings.filter",
                Component.translatable("deathsound.filter.mode." + tempFilterMode.toLowerCase()));
    }

    private Component getMenuButtonText() {
        return Component.translatable("deathsound.screen.menu_button.title",
                tempShowMenuButton ? Component.translatable("deathsound.screen.menu_button.shown") : Component.translatable("deathsound.screen.menu_button.hidden"));
    }

    /**
     * Slider position is the volume itself in 0..1; the consumer receives the raw value while the
     * label truncates it, e.g. 0.567 shows 56%.
     */
    private static class VolumeSlider extends AbstractSliderButton {
        private final Consumer<Float> c;
        public VolumeSlider(int x, int y, int w, int h, float v, Consumer<Float> c) {
            super(x, y, w, h, Component.empty(), v);
            this.c = c;
            this.updateMessage();
        }

        protected void updateMessage() {
            Component val = Component.literal((int)(value * 100) + "%").withStyle(ChatFormatting.AQUA);
            this.setMessage(Component.translatable("deathsound.screen.settings.volume", val));
        }
        /**
         * The slider base class calls this when the value changes; it forwards the value into the
         * screen's temp field through the consumer.
         */
        protected void applyValue() { c.accept((float) value); }
    }

    /**
     * Maps pitch 0..2 onto slider position 0..1 by halving in the constructor and doubling
     * whenever the value is read.
     */
    private static class PitchSlider extends AbstractSliderButton {
        private final Consumer<Float> c;

        public PitchSlider(int x, int y, int w, int h, float v, Consumer<Float> c) {
            super(x, y, w, h, Component.empty(), v / 2.0f);
            this.c = c;
            this.updateMessage();
        }

        protected void updateMessage() {
            float p = (float) value * 2.0f;
            // Rounds to one decimal: value 0.37 -> 0.74 -> round(7.4) = 7 -> 0.7.
            p = Math.round(p * 10.0f) / 10.0f; // 1位小数

            // A rounded pitch of 0, reached for slider values below 0.025, shows the off label
            // instead of a number.
            if (p <= 0.0f) {
                // 如果是 0 (禁用)，显示"关闭"
                this.setMessage(Component.translatable("deathsound.screen.settings.pitch_off"));
            } else {
                // Locale.US keeps a dot as the decimal separator whatever the user's locale.
                Component val = Component.literal(String.format(Locale.US, "%.1f", p)).withStyle(ChatFormatting.AQUA);
                this.setMessage(Component.translatable("deathsound.screen.settings.pitch", val));
            }
        }

        protected void applyValue() {
            float p = (float) value * 2.0f;
            // Same rounding as the label, so the stored pitch matches what is displayed.
            p = Math.round(p * 10.0f) / 10.0f;
            c.accept(p);
        }
    }

    /**
     * Spans 0..100 ticks in steps of 5; the constructor maps ticks to slider position by dividing
     * by 100, e.g. 35 ticks -> 0.35.
     */
    private static class DelaySlider extends AbstractSliderButton {
        private final Consumer<Integer> c;
        public DelaySlider(int x, int y, int w, int h, int t, Consumer<Integer> c) {
            super(x, y, w, h, Component.empty(), t / 100.0);
            this.c = c; this.updateMessage();
        }

        protected void updateMessage() {
            // Label shows the applied ticks in seconds, in 0.25 s steps: value 0.37 -> 35 ticks / 20
            // = 1.75s.
            float s = Math.round(value * 20) * 5 / 20.0f;
            Component val = Component.literal(String.format(Locale.US, "%.2fs", s)).withStyle(ChatFormatting.AQUA);
            this.setMessage(Component.translatable("deathsound.screen.settings.delay", val));
        }
        protected void applyValue() {
            // Applied ticks snap to multiples of 5: value 0.37 -> round(7.4)=7 -> 35 ticks.
            c.accept((int)(Math.round(value * 20) * 5L));
        }
    }

    // 距离滑条：从1格到31格，32格为无限
    private static class DistanceSlider extends AbstractSliderButton {
        private final Consumer<Integer> c;

        public DistanceSlider(int x, int y, int w, int h, int d, Consumer<Integer> c) {
            // Distances are clamped to 1..32 before mapping, so d = 32 gives position 1.0 and d =
            // 1 gives 0.
            super(x, y, w, h, Component.empty(), (Mth.clamp(d, 1, 32) - 1) / 31.0);
            this.c = c;
            this.updateMessage();
        }

        /**
         * Rounds to one of 32 stops: value 0.5 -> round(15.5) = 16 -> d = 17.
         */
        protected void updateMessage() {
            // 范围：1 到 32
            int d = 1 + (int)Math.round(value * 31);

            // Only the top stop shows as unlimited; the consumer still receives 32 for it.
            if (d >= 32) {
                // 使用翻译键显示“无限”
                this.setMessage(Component.translatable("deathsound.screen.settings.distance_unlimited"));
            } else {
                // 使用翻译键显示数值
                Component val = Component.literal(String.valueOf(d)).withStyle(ChatFormatting.AQUA);
                this.setMessage(Component.translatable("deathsound.screen.settings.distance", val));
            }
        }

        /**
         * Uses the same rounding as updateMessage, so the stored chunk count matches the label.
         */
        protected void applyValue() {
            // 1 + 0~31 -> 1~32
            c.accept(1 + (int)Math.round(value * 31));
        }
    }
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Adds no drawing of its own; rendering is left entirely to the base screen.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }
}

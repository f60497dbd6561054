/*
 * Screen for editing the tracked-player list on a working copy that is written to
 * ModConfig.trackedPlayers only on Save. init builds the name input and the Add, Cancel and Save
 * buttons, then calls rebuildPlayerList, which creates one button per name that removes that name
 * when clicked. Those buttons are created at y 0; extractRenderState positions them each frame
 * from scrollAmount, hides any that are not fully inside the list area, then draws overlays and a
 * scrollbar. scrollAmount changes through the wheel and scrollbar dragging, and clampScroll keeps
 * it no larger than the overflow after the list changes size.
 */
package com.belreto.sound.Screen;

import com.belreto.sound.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ManageListScreen extends Screen {
    private final Screen parent;
    private EditBox nameInput;

    // 暂存的玩家列表，保存时才写回 ModConfig
    private final List<String> tempPlayers;
    /**
     * Buttons for the current entries, kept so rebuildPlayerList can remove exactly these widgets
     * and the render pass can position them by index.
     */
    private final List<Button> playerButtons = new ArrayList<>();

    // 滚动相关
    private double scrollAmount = 0;
    private final int entryHeight = 22; // 每项高度
    private final int itemWidth = 280;  // 列表项宽度
    private boolean isDraggingScrollbar = false;

    /**
     * The list area runs from this y down to height - 40, a bound recomputed in each method that
     * needs it.
     */
    private final int listTop = 60; // 列表顶部Y

    public ManageListScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.manage_list.title"));
        this.parent = parent;
        // 复制一份，避免直接修改配置
        this.tempPlayers = new ArrayList<>(ModConfig.trackedPlayers);
    }

    @Override
    protected void init() {
        // init can run again on the same instance, so old widgets and the button list are cleared
        // before rebuilding.
        this.clearWidgets();
        playerButtons.clear();

        int centerX = this.width / 2;
        int startX = centerX - 140;

        // --- Row 1: 输入框 + 添加按钮 ---
        int inputWidth = 223;
        int addBtnWidth = 55;
        int gap = 2; // 按钮间距

        this.nameInput = new EditBox(this.font, startX, 20, inputWidth, 20, Component.translatable("deathsound.screen.manage_list.input_label"));
        this.addRenderableWidget(this.nameInput);

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.add"), button -> {
            String name = nameInput.getValue().trim();
            // Names are trimmed; empty input and exact, case-sensitive duplicates are ignored and
            // leave the input text as it was.
            if (!name.isEmpty() && !tempPlayers.contains(name)) {
                tempPlayers.add(name);
                nameInput.setValue("");
                rebuildPlayerList();
                clampScroll();
            }
        }).bounds(startX + inputWidth + gap, 20, addBtnWidth, 20).build());


        // Bottom Row (Cancel/Save)
        int buttonWidth = 139;
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.cancel"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(startX, this.height - 28, buttonWidth, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.save"), button -> {
            // Replaces the config list's contents in place rather than assigning a new list, then
            // calls ModConfig.save.
            ModConfig.trackedPlayers.clear();
            ModConfig.trackedPlayers.addAll(tempPlayers);
            ModConfig.save();
            if (this.minecraft != null) 
                this.minecraft.setScreenAndShow(parent);
        }).bounds(startX + buttonWidth + gap, this.height - 28, buttonWidth, 20).build());

        rebuildPlayerList();
        clampScroll();
    }

    private void rebuildPlayerList() {
        // 移除旧按钮
        for (Button btn : playerButtons) {
            this.removeWidget(btn);
        }
        playerButtons.clear();

        // 每个玩家一个按钮，点击即从列表移除
        for (String playerName : tempPlayers) {
            // Each handler captures its own name; List.remove drops the first equal entry, then
            // the list is rebuilt and the scroll reclamped because content height shrank by 22.
            Button button = Button.builder(Component.literal(playerName), b -> {
                        tempPlayers.remove(playerName);
                        rebuildPlayerList();
                        clampScroll();
                    })
                    .bounds(this.width / 2 - 140, 0, this.itemWidth, 20)
                    .tooltip(Tooltip.create(Component.translatable("deathsound.screen.manage_list.remove_tooltip").withStyle(ChatFormatting.RED)))
                    .build();
            // Overwritten on the next render pass, which hides rows that fall outside the list
            // area.
            button.visible = true;
            playerButtons.add(button);
            this.addRenderableWidget(button);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 列表区域的下边界
        final int dynamicListBottom = this.height - 40;

        // 列表背景
        guiGraphics.fill(0, this.listTop, this.width, dynamicListBottom, 0x50000000);

        // 按滚动位置摆放按钮，超出列表区域的隐藏
        int startY = this.listTop;

        for (int i = 0; i < playerButtons.size(); i++) {
            Button btn = playerButtons.get(i);
            // Row i sits 22 px below row i - 1, shifted up by the scroll: with scrollAmount 30,
            // row 2 lands at 60 + 44 - 30 = 74.
            int renderY = (int) (startY + (i * entryHeight) - scrollAmount);

            btn.setY(renderY);

            if (btn.isHovered()) {
                btn.setAlpha(1.0f);
            } else {
                btn.setAlpha(0.9f);
            }

            // Only rows fully inside listTop..height-40 stay visible; a row cut by either edge is
            // hidden rather than clipped.
            if (renderY >= this.listTop && renderY + btn.getHeight() <= dynamicListBottom) {
                btn.visible = true;
            } else {
                btn.visible = false;
            }
        }

        // Positions and visibility must be set before the base pass draws the widgets, and the
        // masks and borders come after so they lie on top of the rows.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        // 顶部渐变遮罩
        guiGraphics.fillGradient(0, this.listTop, this.width, this.listTop + 4, 0x50000000, 0x00000000);

        // 底部渐变遮罩
        guiGraphics.fillGradient(0, dynamicListBottom - 4, this.width, dynamicListBottom, 0x00000000, 0x50000000);

        // 顶部边框
        guiGraphics.fill(0, this.listTop - 2, this.width, this.listTop - 1, 0xFF000000);
        guiGraphics.fill(0, this.listTop - 1, this.width, this.listTop, 0xFF555555);

        // 底部边框
        guiGraphics.fill(0, dynamicListBottom, this.width, dynamicListBottom + 1, 0xFF000000);
        guiGraphics.fill(0, dynamicListBottom + 1, this.width, dynamicListBottom + 2, 0xFF555555);

        drawScrollbar(guiGraphics, this.listTop, dynamicListBottom);
    }


    /**
     * Draws nothing when every row fits in the list area.
     */
    private void drawScrollbar(GuiGraphicsExtractor guiGraphics, int top, int bottom) {
        int contentHeight = tempPlayers.size() * entryHeight;
        int viewHeight = bottom - top;
        if (contentHeight <= viewHeight) return;

        // The track sits 4 px to the right of the rows, which end at width / 2 + 140.
        int x = this.width / 2 + 144; // this.width / 2 + 140 + 4

        // Thumb length is the visible fraction of the track, at least 32 px: view 200 and content
        // 440 give 200 / 440 * 200 = 90.
        int scrollbarHeight = (int) ((float) viewHeight / contentHeight * viewHeight);
        scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);

        // Thumb offset maps scroll progress onto the free track: scrollAmount 120 of 240 with a 90
        // px thumb in a 200 px view gives 120 / 240 * 110 = 55.
        int scrollbarPos = (int) ((float) scrollAmount / (contentHeight - viewHeight) * (viewHeight - scrollbarHeight));

        guiGraphics.fill(x, top, x + 6, bottom, 0xFF000000);
        guiGraphics.fill(x, top + scrollbarPos, x + 6, top + scrollbarPos + scrollbarHeight, 0xFF808080);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        int dynamicListBottom = this.height - 40;

        int scrollbarLeft = this.width / 2 + 144;
        int scrollbarRight = scrollbarLeft + 6;

        // 左键点在滚动条区域内时开始拖拽
        if (mouseX >= scrollbarLeft && mouseX <= scrollbarRight &&
                mouseY >= this.listTop && mouseY <= dynamicListBottom &&
                button == 0) {

            isDraggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }

        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any left release ends a drag, even if the pointer is no longer over the track.
        if (event.button() == 0) {
            isDraggingScrollbar = false;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Drag events are consumed only while a drag that began on the track is active.
        if (event.button() == 0 && isDraggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    // 根据鼠标Y计算滚动位置 (滑块以鼠标为中心)
    private void updateScrollFromMouse(double mouseY) {
        int dynamicListBottom = this.height - 40;

        int viewHeight = dynamicListBottom - this.listTop;
        int contentHeight = tempPlayers.size() * entryHeight;

        if (contentHeight <= viewHeight) return;

        int scrollbarHeight = (int) ((float) viewHeight / contentHeight * viewHeight);
        scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);

        double maxScroll = contentHeight - viewHeight;

        double clickedPos = mouseY - this.listTop;

        // Subtracting half the thumb makes the thumb's middle follow the pointer: a 90 px thumb
        // and a pointer 100 px below listTop give 55, and 55 / 110 = 50% of maxScroll.
        clickedPos -= (scrollbarHeight / 2.0);

        double scrollPercent = clickedPos / (viewHeight - scrollbarHeight);
        scrollPercent = Mth.clamp(scrollPercent, 0.0, 1.0);

        scrollAmount = scrollPercent * maxScroll;
        clampScroll();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int dynamicListBottom = this.height - 40;

        int contentHeight = tempPlayers.size() * entryHeight;
        int viewHeight = dynamicListBottom - this.listTop;
        double maxScroll = Math.max(0, contentHeight - viewHeight);

        // 每格滚动 12 像素
        scrollAmount = Mth.clamp(scrollAmount - scrollY * 12, 0, maxScroll);
        // Returns true for every wheel event, so none reach the base screen.
        return true;
    }

    /**
     * Only the upper bound is needed: when entries are removed or the window shrinks, maxScroll
     * falls and an older offset would leave empty space below the last row.
     */
    private void clampScroll() {
        int dynamicListBottom = this.height - 40;

        int contentHeight = tempPlayers.size() * entryHeight;
        int viewHeight = dynamicListBottom - this.listTop;
        double maxScroll = Math.max(0, contentHeight - viewHeight);

        if (scrollAmount > maxScroll) scrollAmount = maxScroll;
    }
}

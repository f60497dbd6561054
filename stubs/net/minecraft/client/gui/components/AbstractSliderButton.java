// Stand-in for the game (not rebuilt here): a slider whose value 0..1 follows a click or drag across its width.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
        setValueFromMouse(event.x());
    }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        // This stub maps the whole width to 0..1, while the game's slider keeps 4 pixels off each
        // end and divides by width - 8.
        value = Mth.clamp((mouseX - getX()) / width, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }
}

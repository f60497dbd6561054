// Stand-in for the game (not rebuilt here): a lightning bolt, which may be only a visual.
package net.minecraft.world.entity;

import net.minecraft.client.multiplayer.ClientLevel;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<LightningBolt> type, ClientLevel level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public String toString() {
        return super.toString() + (visualOnly ? " visual only" : "");
    }
}

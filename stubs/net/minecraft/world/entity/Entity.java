// Stand-in for the game (not rebuilt here): an entity with an id, a position and a look direction.
package net.minecraft.world.entity;

import java.util.Locale;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private int id;
    private double x;
    private double y;
    private double z;
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean silent;

    /**
     * The level is ignored here, unlike the game's Entity, which keeps it.
     */
    public Entity(EntityType<?> type, ClientLevel level) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Component getName() {
        return Component.literal(type.toString());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Gives the feet height here, unlike the game's Entity, which adds the entity's eye height to
     * y.
     */
    public double getEyeY() {
        return y;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getLookAngle() {
        return look;
    }

    public void setLookAngle(Vec3 look) {
        this.look = look;
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s '%s' id %d at %.1f %.1f %.1f%s", type, getName().getString(), id, x, y, z,
                silent ? " silent" : "");
    }
}

/*
 * Stand-in for the host (Minecraft 1.16.5): an entity's world, position, yaw and id.
 */
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class Entity {
    public World field_70170_p;
    public float field_70177_z;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;

    protected Entity(World world, UUID uuid) {
        this.field_70170_p = world;
        this.uuid = uuid;
    }

    public double func_226277_ct_() {
        return x;
    }

    public double func_226278_cu_() {
        return y;
    }

    public double func_226281_cx_() {
        return z;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID func_110124_au() {
        return uuid;
    }

    /** Entities that are not players have no chat, so the text goes nowhere. */
    public void func_145747_a(ITextComponent text, UUID sender) {
    }

    /** Null where the entity lives in a client's world. */
    public MinecraftServer func_184102_h() {
        return null;
    }
}

/*
 * Stand-in for the host (Minecraft 1.16.5 client): the one client of the example host, holding
 * its player, world, open screen, font, chat and connection. Work handed to the client thread
 * waits in a queue that the host runs after each input line.
 */
package net.minecraft.client;


import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IngameGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.world.World;

import standin.HostOutput;
import standin.TaskQueue;

public class Minecraft {
    private static Minecraft instance;

    public ClientPlayerEntity field_71439_g;
    public World field_71441_e;
    public Screen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final IngameGui field_71456_v = new IngameGui();
    /** The GUI is laid out at 427 x 240, which is 1280 x 720 at GUI scale 3. */
    public final MainWindow window = new MainWindow(427, 240);
    public ClientPlayNetHandler connection;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TaskQueue tasks = new TaskQueue();

    /** The host makes one client per run; the mod reaches it through func_71410_x. */
    public static Minecraft start() {
        instance = new Minecraft();
        return instance;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public void func_212871_a_(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued client work; true when there was any. */
    public boolean runTasks() {
        return tasks.runAll();
    }

    public void func_147108_a(Screen screen) {
        if (field_71462_r == null && screen == null) {
            return;
        }
        field_71462_r = screen;
        if (screen == null) {
            HostOutput.print("[screen] closed");
            return;
        }
        screen.init(this, window.func_198107_o(), window.func_198087_p());
        HostOutput.print("[screen] open " + screen.getClass().getSimpleName());
    }

    public ClientPlayNetHandler func_147114_u() {
        return connection;
    }

    public ItemRenderer func_175599_af() {
        return itemRenderer;
    }
}

/*
 * Stand-in for the host (Forge 36): fired while the in-game overlay is drawn.
 */
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.MainWindow;
import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    private final MatrixStack matrixStack;
    private final MainWindow window;
    private final ElementType type;

    public RenderGameOverlayEvent(MatrixStack matrixStack, MainWindow window, ElementType type) {
        this.matrixStack = matrixStack;
        this.window = window;
        this.type = type;
    }

    public MatrixStack getMatrixStack() {
        return matrixStack;
    }

    public MainWindow getWindow() {
        return window;
    }

    public ElementType getType() {
        return type;
    }

    /**
     * Only ALL exists here, while Forge's enum also names each overlay part, such as CROSSHAIRS
     * and HOTBAR.
     */
    public enum ElementType {
        ALL
    }

    /** Fired after the element is drawn. */
    public static class Post extends RenderGameOverlayEvent {
        public Post(MatrixStack matrixStack, MainWindow window, ElementType type) {
            super(matrixStack, window, type);
        }
    }
}

/*
 * Draws the GPS panel after the full overlay pass. It shows a rounded dark panel and a dial whose
 * needle turns toward the destination. Beside them it prints the destination name, the distance
 * and a climb or descend hint. Each frame it reads the route from DirectionState and the position
 * and scale from ClientHudSettings, and keeps no state of its own. Layout offsets are in unscaled
 * panel units multiplied by the user scale. Text and dial sizes use scale divided by BASE_SCALE,
 * so the default scale gives a factor of 1. Every helper pairs its matrix push with a pop.
 */
package com.pelvivex.gps.client;

import com.pelvivex.gps.DirectionGpsMod;
import com.pelvivex.gps.Waypoint;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = DirectionGpsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DirectionHud {
    /**
     * Colours are ARGB. The panel fills use alpha 0xEF, so the world shows faintly through them.
     */
    private static final int COLOR_PANEL = 0xEF0B100B;
    private static final int COLOR_PANEL_INNER = 0xEF172115;
    private static final int COLOR_EDGE = 0xFF659B38;
    private static final int COLOR_TOXIC = 0xFF9BCB59;
    private static final int COLOR_TEXT = 0xFFE8E8CE;
    private static final int COLOR_GOLD = 0xFFE5B74F;
    private static final int COLOR_BLOOD = 0xFF9C3B35;
    private static final int PANEL_WIDTH = 136;
    private static final int PANEL_HEIGHT = 54;
    /**
     * Scale at which the fixed text and dial sizes were laid out. For example, ratio is 2 at a
     * user scale of 1.04.
     */
    private static final float BASE_SCALE = 0.52F;

    private DirectionHud() {
    }

    @SubscribeEvent
    public static void render(RenderGameOverlayEvent.Post event) {
        // Only the ALL element's post event is used, so the panel is drawn once per frame rather
        // than once per overlay element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || !DirectionState.isVisible()) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        Waypoint target = DirectionState.getDestination();
        // Needs a destination plus non-null field_71439_g and field_71441_e, which are
        // dereferenced below. Drawing also stops while field_71462_r is set.
        if (target == null || minecraft.field_71439_g == null || minecraft.field_71441_e == null || minecraft.field_71462_r != null) {
            return;
        }

        MatrixStack matrices = event.getMatrixStack();
        float scale = ClientHudSettings.getScale();
        float ratio = scale / BASE_SCALE;
        int guiWidth = event.getWindow().func_198107_o();
        int guiHeight = event.getWindow().func_198087_p();
        int panelWidth = Math.round(PANEL_WIDTH * scale);
        int panelHeight = Math.round(PANEL_HEIGHT * scale);
        // Keeps the scaled panel on screen with a 2-pixel margin. For example, GUI width 320 at
        // scale 0.52 gives panelWidth 71 and caps left at 247. The Math.max(0, ...) stops tiny
        // windows from giving a negative bound.
        int left = Math.min(ClientHudSettings.getLeft(), Math.max(0, guiWidth - panelWidth - 2));
        int top = Math.min(ClientHudSettings.getTop(), Math.max(0, guiHeight - panelHeight - 2));

        // The panel is drawn in unscaled units under translate and scale. The pop then returns
        // later elements to screen coordinates.
        matrices.func_227860_a_();
        matrices.func_227861_a_(left, top, 0);
        matrices.func_227862_a_(scale, scale, 1.0F);
        drawPanel(matrices, 0, 0, PANEL_WIDTH, PANEL_HEIGHT);
        matrices.func_227865_b_();

        int dialX = left + Math.round(21 * scale);
        int dialY = top + Math.round(25 * scale);
        drawDial(matrices, dialX, dialY, ratio);

        String currentDimension = minecraft.field_71441_e.func_234923_W_().func_240901_a_().toString();
        int textX = left + Math.round(42 * scale);
        // Text width is what remains right of the dial, minus a margin of at least 2 pixels. At
        // scale 0.52 the text starts 22 pixels in, the margin is 3, and the width is 71 - 22 - 3 =
        // 46.
        int textWidth = (panelWidth - (textX - left)) - Math.max(2, Math.round(5 * scale));
        drawScaledText(matrices, minecraft, target.name.toUpperCase(Locale.ROOT), textX, top + Math.round(8 * scale), 0.56F * ratio, textWidth, COLOR_TOXIC);

        // Dimension ids are compared as strings. A route in another dimension gets no needle, only
        // a notice.
        if (target.dimension.equals(currentDimension)) {
            double dx = target.x - minecraft.field_71439_g.func_226277_ct_();
            double dy = target.y - minecraft.field_71439_g.func_226278_cu_();
            double dz = target.z - minecraft.field_71439_g.func_226281_cx_();
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
            double distance = Math.sqrt(horizontalDistance * horizontalDistance + dy * dy);
            // atan2(-dx, dz) gives 0 degrees for a target along +z and 90 for one along -x.
            // Subtracting field_70177_z and wrapping leaves the turn in [-180, 180).
            double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
            double relativeYaw = wrapDegrees(targetYaw - minecraft.field_71439_g.field_70177_z);
            // The needle's tip is drawn toward -y, so at 0 degrees it points to the top of the
            // dial. A positive angle turns it clockwise on screen, toward a target on the right,
            // which is where a larger yaw lies.
            drawNeedle(matrices, dialX, dialY, (float) relativeYaw, ratio);

            // The same distance is shown in two units; 1534.2 blocks prints "1.5 km / 1534
            // blocos".
            String distanceLine = String.format(Locale.ROOT, "%.1f km / %.0f blocos", distance / 1000.0D, distance);
            // A 1-block band either side counts as level, so dy of 0.8 or -0.8 shows the
            // same-level line.
            String verticalLine = dy > 1.0D ? "↑ SUBA" : dy < -1.0D ? "↓ DESÇA" : "• MESMO NÍVEL";
            drawScaledText(matrices, minecraft, distanceLine, textX, top + Math.round(22 * scale), 0.40F * ratio, textWidth, COLOR_TEXT);
            drawScaledText(matrices, minecraft, verticalLine, textX, top + Math.round(37 * scale), 0.50F * ratio, textWidth, COLOR_GOLD);
        } else {
            drawScaledText(matrices, minecraft, "OUTRA DIMENSÃO", textX, top + Math.round(22 * scale), 0.48F * ratio, textWidth, COLOR_BLOOD);
            drawScaledText(matrices, minecraft, "DIREÇÃO INDISPONÍVEL", textX, top + Math.round(37 * scale), 0.40F * ratio, textWidth, COLOR_GOLD);
        }
    }

    /**
     * Two overlapping cross-shaped rectangles, each inset 4, give cut corners, and an inner fill
     * sits on top. Thin accent lines follow: red on top, green on the bottom and sides, and a
     * bright stripe just below the top. The last two arguments are edges, not sizes.
     */
    private static void drawPanel(MatrixStack matrices, int left, int top, int right, int bottom) {
        AbstractGui.func_238467_a_(matrices, left + 4, top, right - 4, bottom, COLOR_PANEL);
        AbstractGui.func_238467_a_(matrices, left, top + 4, right, bottom - 4, COLOR_PANEL);
        AbstractGui.func_238467_a_(matrices, left + 2, top + 2, right - 2, bottom - 2, COLOR_PANEL_INNER);
        AbstractGui.func_238467_a_(matrices, left + 7, top, right - 7, top + 1, COLOR_BLOOD);
        AbstractGui.func_238467_a_(matrices, left + 7, bottom - 1, right - 7, bottom, COLOR_EDGE);
        AbstractGui.func_238467_a_(matrices, left, top + 7, left + 1, bottom - 7, COLOR_EDGE);
        AbstractGui.func_238467_a_(matrices, right - 1, top + 7, right, bottom - 7, COLOR_EDGE);
        AbstractGui.func_238467_a_(matrices, left + 8, top + 2, right - 8, top + 3, COLOR_TOXIC);
    }

    /**
     * Draws three concentric discs sized by the given ratio. Eight ticks follow every 45 degrees
     * from the top (-90). Even indices get 3x3 ticks and odd ones single pixels, and the top tick
     * is gold. A centre dot of fixed radius 1 comes last.
     */
    private static void drawDial(MatrixStack matrices, int centerX, int centerY, float scale) {
        drawCircle(matrices, centerX, centerY, 8.0F * scale, 0xFF080D08);
        drawCircle(matrices, centerX, centerY, 6.0F * scale, 0xFF1A2915);
        drawCircle(matrices, centerX, centerY, 4.0F * scale, 0xFF26381D);
        for (int i = 0; i < 8; i++) {
            double radians = Math.toRadians((i * 45.0D) - 90.0D);
            int tickX = centerX + (int) Math.round(Math.cos(radians) * 5.0D * scale);
            int tickY = centerY + (int) Math.round(Math.sin(radians) * 5.0D * scale);
            int size = i % 2 == 0 ? 1 : 0;
            int color = i == 0 ? COLOR_GOLD : COLOR_EDGE;
            AbstractGui.func_238467_a_(matrices, tickX - size, tickY - size, tickX + size + 1, tickY + size + 1, color);
        }
        drawCircle(matrices, centerX, centerY, 1.0F, COLOR_TEXT);
    }

    /**
     * Rotates about the dial centre, then scales by 0.68 times the ratio. Shapes use needle-local
     * units with the tip at -y and the tail at +y. Each later shape paints over the earlier ones,
     * so this order leaves dark outlines around the green, gold and white fills.
     */
    private static void drawNeedle(MatrixStack matrices, int centerX, int centerY, float degrees, float sizeScale) {
        matrices.func_227860_a_();
        matrices.func_227861_a_(centerX, centerY, 0);
        matrices.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(degrees));
        matrices.func_227862_a_(0.68F * sizeScale, 0.68F * sizeScale, 1.0F);

        drawTriangle(matrices, 0, -17, -7, 1, 7, 1, 0xFF080D08);
        drawTriangle(matrices, 0, -15, -4, -1, 4, -1, COLOR_TOXIC);
        drawTriangle(matrices, 0, -15, -1, -3, 1, -3, COLOR_GOLD);
        AbstractGui.func_238467_a_(matrices, -3, 0, 3, 11, 0xFF080D08);
        AbstractGui.func_238467_a_(matrices, -2, 1, 2, 9, 0xFF536B36);
        drawTriangle(matrices, 0, 15, -5, 7, 5, 7, 0xFF080D08);
        drawTriangle(matrices, 0, 11, -3, 6, 3, 6, COLOR_TEXT);
        matrices.func_227865_b_();
    }

    private static void drawScaledText(MatrixStack matrices, Minecraft minecraft, String text, int x, int y, float scale, int maxWidth, int color) {
        // maxWidth is in screen pixels. Dividing by the text scale converts it to unscaled font
        // units, so 46 at 0.40 becomes 115. The Math.max(1, ...) keeps the width positive.
        String clipped = fitText(minecraft, text, Math.max(1, (int) (maxWidth / scale)));
        matrices.func_227860_a_();
        matrices.func_227861_a_(x, y, 0);
        matrices.func_227862_a_(scale, scale, 1.0F);
        minecraft.field_71466_p.func_238405_a_(matrices, clipped, 0.0F, 0.0F, color);
        matrices.func_227865_b_();
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops trailing characters one at a time
     * until the rest plus an ellipsis fits. If nothing fits, only the ellipsis is returned.
     */
    private static String fitText(Minecraft minecraft, String text, int maxWidth) {
        if (minecraft.field_71466_p.func_78256_a(text) <= maxWidth) return text;
        String clipped = text;
        while (!clipped.isEmpty() && minecraft.field_71466_p.func_78256_a(clipped + "…") > maxWidth) {
            clipped = clipped.substring(0, clipped.length() - 1);
        }
        return clipped.isEmpty() ? "…" : clipped + "…";
    }

    private static void drawTriangle(MatrixStack matrices, float x1, float y1, float x2, float y2, float x3, float y3, int argb) {
        // Vertices carry colour only, so texturing is turned off and blending on for alpha. Both
        // are reversed after the draw.
        RenderSystem.disableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        builder.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        // Taking the current matrix makes the vertices follow the translate, rotate and scale set
        // by the caller.
        Matrix4f matrix = matrices.func_227866_c_().func_227870_a_();

        putVertex(builder, matrix, x1, y1, argb);
        putVertex(builder, matrix, x2, y2, argb);
        putVertex(builder, matrix, x3, y3, argb);

        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.disableBlend();
        RenderSystem.enableTexture();
    }

    private static void putVertex(BufferBuilder builder, Matrix4f matrix, float x, float y, int argb) {
        // Unpacks ARGB into 0..1 floats. The unsigned shift keeps the alpha byte non-negative, so
        // 0xEF gives about 0.937.
        float alpha = ((argb >>> 24) & 0xFF) / 255.0F;
        float red = ((argb >>> 16) & 0xFF) / 255.0F;
        float green = ((argb >>> 8) & 0xFF) / 255.0F;
        float blue = (argb & 0xFF) / 255.0F;
        builder.func_227888_a_(matrix, x, y, 0.0F).func_227885_a_(red, green, blue, alpha).func_181675_d();
    }

    private static void drawCircle(MatrixStack matrices, int centerX, int centerY, float radius, int argb) {
        RenderSystem.disableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        BufferBuilder builder = Tessellator.func_178181_a().func_178180_c();
        // Draws a fan of the centre plus 49 rim points. Index 48 repeats angle 0, so the last
        // segment closes the circle.
        builder.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        Matrix4f matrix = matrices.func_227866_c_().func_227870_a_();
        putVertex(builder, matrix, centerX, centerY, argb);
        for (int i = 0; i <= 48; i++) {
            double radians = (Math.PI * 2.0D * i) / 48.0D;
            putVertex(builder, matrix, centerX + (float) Math.cos(radians) * radius, centerY + (float) Math.sin(radians) * radius, argb);
        }
        Tessellator.func_178181_a().func_78381_a();

        RenderSystem.disableBlend();
        RenderSystem.enableTexture();
    }

    /**
     * Java's % keeps the sign of the dividend, so the angle first lands in (-360, 360) and is then
     * moved into [-180, 180). For example, 270 becomes -90 and -200 becomes 160.
     */
    private static double wrapDegrees(double angle) {
        angle %= 360.0D;
        if (angle >= 180.0D) angle -= 360.0D;
        if (angle < -180.0D) angle += 360.0D;
        return angle;
    }
}

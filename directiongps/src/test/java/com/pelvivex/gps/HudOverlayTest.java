/*
 * Reads what the HUD drew for given positions, yaw, settings and screens: the label lines with
 * their place and scale, the climb hint, the needle's direction, and the clipping that keeps every
 * draw inside the 427x240 window. needleTip picks the needle out of the last frame's draws.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Frame;

class HudOverlayTest {
    @TempDir
    Path directory;

    @Test
    void routeShowsNameDistanceAndWhetherToClimb() throws Exception {
        GpsSession session = new GpsSession(directory);
        // casa is saved at the start point, 0,64,0. From 30,70,-40 the distance comes out as 50
        // blocks, shown as 0.1 km, and standing 6 above the target gives DESÇA.
        session.run("/gps salvar casa", "#tp 30 70 -40", "/gps ir casa");
        assertEquals("[hud] \"CASA\" at 30,46 x0.56\n[hud] \"0.1 km / 50 blocos\" at 30,53 x0.40\n"
                + "[hud] \"↓ DESÇA\" at 30,61 x0.50", session.run("#hud"));
        // At 62.5 the target is 1.5 above, outside the one-block band, so SUBA.
        String up = session.run("#tp 0 62.5 500", "#hud");
        assertTrue(up.contains("\"0.5 km / 500 blocos\"") && up.contains("\"↑ SUBA\""), up);
        // One block either way still counts as level.
        assertTrue(session.run("#tp 0 63 50", "#hud").contains("\"• MESMO NÍVEL\""));
        assertTrue(session.run("#tp 0 65 50", "#hud").contains("\"• MESMO NÍVEL\""));
    }

    @Test
    void targetInAnotherDimensionShowsTheNoticeWithoutNeedle() throws Exception {
        GpsSession session = new GpsSession(directory);
        String hud = session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa",
                "#tp 0 64 50 minecraft:the_nether", "#hud");
        // The stand-in's even-width font clips the last line, which the game's font would fit.
        assertTrue(hud.matches("(?s).*\\[hud] \"CASA\" at 30,46 x0.56\n\\[hud] \"OUTRA DIMENSÃO\" at 30,53 x0.48\n"
                + "\\[hud] \"DIREÇÃO INDISPON[^\"]*\" at 30,61 x0.40"), hud);
        // No needle is drawn while the target lies in another dimension.
        assertNull(needleTip());
    }

    @Test
    void nothingIsDrawnToggledOffWithoutRouteOrUnderAScreen() throws Exception {
        GpsSession session = new GpsSession(directory);
        // With no route, the frame has no draws at all.
        assertEquals("[hud] nothing drawn", session.run("#hud"));
        assertTrue(Frame.last().draws().isEmpty());
        session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa");
        // When toggled off, the route stays active but nothing is drawn.
        session.run("/gps toggle", "#hud");
        assertTrue(Frame.last().draws().isEmpty());
        // Toggled back on, the HUD is still not drawn while the menu is open, until its close
        // button is clicked.
        session.run("/gps toggle", "/gps menu", "#hud");
        assertTrue(Frame.last().draws().isEmpty());
        assertTrue(session.run("#click 367 24", "#hud").contains("\"CASA\""));
    }

    @Test
    void needleTurnsTowardTheTargetRelativeToTheYaw() throws Exception {
        GpsSession session = new GpsSession(directory);
        // The target lies along +z from the player; the dial centre is 19,55 and the tip 10.2 out.
        session.run("/gps salvar casa", "#tp 0 64 -50", "/gps ir casa", "#hud");
        // Straight ahead maps to the top of the dial: 55 - 10.2 = 44.8.
        assertArrayEquals(new float[] { 19.0F, 44.8F }, needleTip(), 0.05F);
        // Facing -x, +z lies on the player's left.
        session.run("#look 90", "#hud");
        // At yaw 90 the tip moves to 19 - 10.2 = 8.8, level with the centre.
        assertArrayEquals(new float[] { 8.8F, 55.0F }, needleTip(), 0.05F);
    }

    @Test
    void panelStaysOnScreenAndLongTextIsClipped() throws Exception {
        GpsSession session = new GpsSession(directory);
        String name = "abcdefghijklmnopqrstuvwxyz012345";
        // The position 2000,2000 is accepted but lies off the window, and both the 32-letter name
        // and the 3,000,000-block distance are too wide for the panel.
        String hud = session.run("#op 2", "/gps hud position 2000 2000", "/gps salvar " + name, "#tp 0 64 3000000",
                "/gps ir " + name, "#hud");
        // Pushed back inside the window: left 427 - 71 - 2 = 354, top 240 - 28 - 2 = 210, text 22 and 4 in.
        assertTrue(hud.matches("(?s).*\\[hud] \"ABCDEF[A-Z]*…\" at 376,214 .*"
                + "\\[hud] \"3000.0 km / [0-9]*…\" at 376,221 .*"), hud);
        // Each text must end inside the window at its drawn scale, taking 9 as the line height,
        // and every shape point must lie within it.
        for (Frame.Draw draw : Frame.last().draws()) {
            if (draw.kind == Frame.Kind.TEXT) {
                int width = Minecraft.func_71410_x().field_71466_p.func_78256_a(draw.text);
                assertTrue(draw.x + width * draw.scale <= 427 && draw.y + 9 * draw.scale <= 240, draw.text);
            } else if (draw.kind == Frame.Kind.SHAPE) {
                for (int i = 0; i < draw.points.length; i++) {
                    // Even indices are x and odd ones are y, checked against 427 and 240.
                    assertTrue(draw.points[i] >= 0 && draw.points[i] <= (i % 2 == 0 ? 427 : 240));
                }
            }
        }
    }

    /** The needle's green triangle; its first point is the tip. */
    private static float[] needleTip() {
        // Only a shape in the needle's colour with exactly three x,y pairs counts.
        for (Frame.Draw draw : Frame.last().draws()) {
            if (draw.kind == Frame.Kind.SHAPE && draw.argb == 0xFF9BCB59 && draw.points.length == 6) {
                return new float[] { draw.points[0], draw.points[1] };
            }
        }
        // Null means no needle was drawn in this frame.
        return null;
    }
}

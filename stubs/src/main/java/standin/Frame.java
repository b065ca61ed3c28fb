/*
 * Stand-in for the host (Minecraft 1.16.5 client): the record of one rendered frame. The
 * stand-in renderer draws nothing on a screen; it lists each shape, text and item icon in screen
 * (GUI) coordinates, so the example host can print or picture a frame and tests can read it.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Frame {
    public enum Kind { SHAPE, TEXT, ITEM }

    public static final class Draw {
        public final Kind kind;
        /** SHAPE: polygon x0,y0,x1,y1,... in screen coordinates. */
        public final float[] points;
        public final int argb;
        public final String text;
        /** TEXT: top-left and text scale; ITEM: top-left of a 16x16 icon. */
        public final float x, y, scale;

        private Draw(Kind kind, float[] points, int argb, String text, float x, float y, float scale) {
            this.kind = kind;
            this.points = points;
            this.argb = argb;
            this.text = text;
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }

    /** The frame being recorded into, which is also the last one begun. */
    private static Frame last;

    private final List<Draw> draws = new ArrayList<Draw>();

    private Frame() {
    }

    public static Frame begin() {
        last = new Frame();
        return last;
    }

    public static Frame last() {
        return last;
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }

    public static void shape(float[] points, int argb) {
        record(new Draw(Kind.SHAPE, points, argb, null, 0.0F, 0.0F, 1.0F));
    }

    public static void text(String text, float x, float y, float scale, int argb) {
        record(new Draw(Kind.TEXT, null, argb, text, x, y, scale));
    }

    public static void item(float x, float y) {
        record(new Draw(Kind.ITEM, null, 0, null, x, y, 1.0F));
    }

    private static void record(Draw draw) {
        // Nothing listens before the host begins its first frame, so early draws have no home.
        if (last != null) {
            last.draws.add(draw);
        }
    }
}

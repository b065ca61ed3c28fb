/*
 * Stand-in for the host (Minecraft 1.16.5 client): pictures a recorded Frame as a PNG with
 * Java2D, so a person can look at what the mod drew. It is not the game's renderer: text uses a
 * plain monospaced font and item icons are grey squares.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class FramePainter {
    private static final int BACKGROUND = 0xFF303030;
    private static final int ITEM_COLOR = 0xFF8B8B8B;

    private FramePainter() {
    }

    public static void write(Frame frame, int guiWidth, int guiHeight, int guiScale, File png) throws IOException {
        BufferedImage image = new BufferedImage(guiWidth * guiScale, guiHeight * guiScale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(new Color(BACKGROUND, true));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.scale(guiScale, guiScale);
            // Smoothing only the text: antialiased triangles would leave seams inside fans.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            for (Frame.Draw draw : frame.draws()) {
                g.setColor(new Color(draw.argb, true));
                switch (draw.kind) {
                    case SHAPE:
                        g.fill(polygon(draw.points));
                        break;
                    case TEXT:
                        // Size 10 gives capitals about 7 px high and a 6 px advance, the width
                        // FontRenderer counts per character; the baseline sits 7.5 px down so the
                        // capitals fill the 8 px text row from its top.
                        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 1).deriveFont(10.0F * draw.scale));
                        g.drawString(draw.text, draw.x, draw.y + 7.5F * draw.scale);
                        break;
                    case ITEM:
                        g.setColor(new Color(ITEM_COLOR, true));
                        g.fill(new Rectangle2D.Float(draw.x, draw.y, 16.0F, 16.0F));
                        break;
                    default:
                        break;
                }
            }
        } finally {
            g.dispose();
        }
        ImageIO.write(image, "png", png);
    }

    private static Path2D polygon(float[] points) {
        Path2D.Float path = new Path2D.Float();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.closePath();
        return path;
    }
}

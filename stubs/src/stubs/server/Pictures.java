/*
 * Part of the stand-in booking server: draws the plain pictures its replies link to (the
 * about page's certificate, the agencies' gallery, a push's images, the captchas), as PNG bytes.
 */
package stubs.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {

    private Pictures() {
    }

    /** A width × height card of colour background (0xRRGGBB) with a frame and a round seal. */
    static byte[] card(int width, int height, int background) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(background));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(4));
        g.drawRect(8, 8, width - 17, height - 17);
        int seal = Math.min(width, height) / 4;
        g.fillOval(width - seal - 24, height - seal - 24, seal, seal);
        g.dispose();
        return png(image);
    }

    /** A width × height picture of one colour (0xRRGGBB). */
    static byte[] solid(int width, int height, int color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write a PNG", e);
        }
        return out.toByteArray();
    }
}

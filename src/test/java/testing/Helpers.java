/*
 * Both helpers are static and keep no state: until drives Robolectric's main looper between
 * checks, and face builds its image in memory.
 */
package testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Shadows;

/** Waits for work posted back to the main looper, and draws test face images. */
public final class Helpers {
    private Helpers() {
    }

    /**
     * Checks the condition before each round. There are at most 1000 rounds of idling the main
     * looper and sleeping 10 ms, about 10 s of sleep, before the final assert fails with "timed
     * out". A condition that is already true returns at once, without idling the looper.
     */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Runs the tasks posted to the main looper, so callbacks posted from other threads are
            // delivered before the next check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A base64 PNG on white: variant 0 a dark oval, any other a dark frame around a white oval. */
    public static String face(int variant) {
        // Variant 0 fills an oval over x 20 to 99 and y 20 to 129. Any other variant fills a
        // rectangle of that size and then a white 60 by 90 oval inset by 10 px.
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.DARK_GRAY);
        if (variant == 0) {
            g.fillOval(20, 20, 80, 110);
        } else {
            g.fillRect(20, 20, 80, 110);
            g.setColor(Color.WHITE);
            g.fillOval(30, 30, 60, 90);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // An IOException from the in-memory PNG write becomes an AssertionError, so the
            // calling test fails instead of handling a checked exception.
            throw new AssertionError(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

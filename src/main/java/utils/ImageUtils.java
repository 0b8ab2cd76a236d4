/*
 * Converts camera frames to bitmaps in plain Java, pixel by pixel.
 */
package utils;

import android.graphics.Bitmap;

public abstract class ImageUtils {
    /**
     * Turns an NV21 camera frame into an ARGB bitmap.
     */
    public static Bitmap decodeFrame(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // The interleaved V,U plane follows the width*height luma bytes, one pair per 2x2
                // block; for x=5, y=3 it reads from width*height + width + 4.
                int uv = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                // Opaque alpha with R, G and B packed into one int; clamp keeps each channel
                // within 0 to 255.
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}

/*
 * Turns Base64 image text into a Bitmap; bad Base64 throws IllegalArgumentException, and bytes
 * BitmapFactory cannot decode give null.
 */
package app.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public abstract class BitmapUtils {

    public static Bitmap decodeBase64Bitmap(String base64Image) {
        byte[] bytes = Base64.decode(base64Image, Base64.NO_PADDING | Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

/*
 * Encodes a string as UTF-8 bytes through one static helper.
 */
package app.face;

import java.nio.charset.StandardCharsets;

public abstract class ByteUtils {
    public static byte[] toUtf8Bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

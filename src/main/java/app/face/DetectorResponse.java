/*
 * Holds a detector reply: numeric code, raw bytes and text; toString prints all three, bytes
 * element by element.
 */
package app.face;

import java.util.Arrays;

public final class DetectorResponse {
    public int code;
    public byte[] data;
    public String response;

    @Override
    public final String toString() {
        return "DetectorResponse{code=" + this.code + ", response='" + this.response + "', data=" + Arrays.toString(this.data) + "}";
    }
}

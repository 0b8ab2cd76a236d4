/*
 * Holds the options of a crop request as nullable wrappers set once in the constructor: the
 * framing, a pad colour, a target size and whether the original rectangle is returned. The getters
 * hand them back unchanged.
 */
package params;

import android.util.Size;

public final class CropParams {
    private final Type type;
    private final Integer padColor;
    private final Size size;
    private final Boolean returnOriginalRect;

    public CropParams(Type type, Integer padColor, Size size, Boolean returnOriginalRect) {
        this.type = type;
        this.padColor = padColor;
        this.size = size;
        this.returnOriginalRect = returnOriginalRect;
    }

    public Type getType() {
        return type;
    }

    public Integer getPadColor() {
        return padColor;
    }

    public Size getSize() {
        return size;
    }

    public Boolean getReturnOriginalRect() {
        return returnOriginalRect;
    }

    /**
     * The crop's framing; the value is sent.
     */
    public enum Type {
        FACE(0),
        PORTRAIT(1);

        /**
         * Fixed per constant, so reordering the constants still leaves FACE at 0 and PORTRAIT at
         * 1, unlike ordinal().
         */
        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

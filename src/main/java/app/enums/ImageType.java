package app.enums;

/**
 * The value is sent to the core and the service as the image's type.
 */
public enum ImageType {
    /**
     * Values start at 1. Changing one changes what is sent.
     */
    PRINTED(1),
    RFID(2),
    LIVE(3),
    DOCUMENT_WITH_LIVE(4),
    EXTERNAL(5);

    private final int value;

    ImageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package enums;

/**
 * Face attributes a detect request can ask for; the value is sent as the name.
 */
public enum Attribute {
    AGE("Age"),
    EMOTION("Emotion"),
    GLASSES("Glasses");

    private final String value;

    /**
     * The value is sent, not the constant name, so AGE is sent as "Age".
     */
    Attribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

package errors;

/**
 * An error the face service reported for a person database call.
 */
public final class ApiException extends Exception {
    /**
     * The status code travels beside the message so callers can branch without parsing text.
     */
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

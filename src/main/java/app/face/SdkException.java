package app.face;

/**
 * Carries a numeric error code; the cause is kept in its own field, not the standard exception
 * cause.
 */
final class SdkException extends Exception {
    private Exception cause;
    private int code;

    public SdkException(int i, String str) {
        super(str);
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCause(Exception exc) {
        this.cause = exc;
    }

    public final Exception getCauseException() {
        return this.cause;
    }
}

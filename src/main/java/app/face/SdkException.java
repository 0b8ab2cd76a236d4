/*
 * Exception carrying an integer code and an optional separate cause; setCause stores into its own
 * field, so Throwable.getCause still returns null.
 */
package app.face;

final class SdkException extends Exception {
    private Exception cause;
    private int code;

    public SdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCause(Exception cause) {
        this.cause = cause;
    }

    public final Exception getCauseException() {
        return this.cause;
    }
}

package app.errors;

import app.enums.BackendErrorCode;

/**
 * An error the face service reported in its reply.
 */
public final class BackendException extends Exception {
    private final BackendErrorCode errorCode;

    public BackendException(BackendErrorCode errorCode) {
        // The message names the constant, for example "Service error: NO_LICENSE".
        super("Service error: " + errorCode);
        this.errorCode = errorCode;
    }

    public BackendErrorCode getErrorCode() {
        return errorCode;
    }
}

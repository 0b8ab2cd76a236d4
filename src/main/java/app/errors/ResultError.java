package app.errors;

import enums.ErrorCode;

/**
 * A failed match, detect or request, with its error code.
 */
public final class ResultError extends Exception {
    private final ErrorCode errorCode;

    public ResultError(ErrorCode errorCode, ErrorMessage message) {
        // A null ErrorMessage leaves the exception's message null.
        this(errorCode, message != null ? message.getMessage() : null);
    }

    public ResultError(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}

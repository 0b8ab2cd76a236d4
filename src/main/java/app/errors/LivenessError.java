/*
 * Immutable record of a liveness error: a code, an optional message, and failure info derived from
 * a BackendException. The two shorter constructors delegate to the full one with nulls.
 */
package app.errors;

import app.enums.LivenessErrorCode;
import errors.FailureInfo;

/**
 * Why a liveness session ended without a result; a service error names its failure reason.
 */
public final class LivenessError {
    private final LivenessErrorCode errorCode;
    private final String message;
    private final FailureInfo failureInfo;

    public LivenessError(LivenessErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public LivenessError(LivenessErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public LivenessError(LivenessErrorCode errorCode, String message, BackendException cause) {
        this.errorCode = errorCode;
        this.message = message;
        // Set only when there is a cause and its BackendErrorCode carries a reason. For example,
        // LOW_QUALITY (243) yields FailureInfo(LOW_QUALITY), while NO_LICENSE (200) has no reason
        // and leaves this null.
        this.failureInfo = cause != null && cause.getErrorCode().getReason() != null ? new FailureInfo(cause.getErrorCode().getReason()) : null;
    }

    public LivenessErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public FailureInfo getFailureInfo() {
        return failureInfo;
    }
}

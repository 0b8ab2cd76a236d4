/*
 * Wraps the FailureReason for a failed run; the reason is set once at construction.
 */
package errors;

import enums.FailureReason;

public final class FailureInfo {
    private final FailureReason reason;

    public FailureInfo(FailureReason reason) {
        this.reason = reason;
    }

    public FailureReason getReason() {
        return reason;
    }
}

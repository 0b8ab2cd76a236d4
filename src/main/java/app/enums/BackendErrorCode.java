package app.enums;

import enums.FailureReason;

/**
 * Error codes the face service answers with; a failed liveness check names its reason.
 */
public enum BackendErrorCode {
    /**
     * fromCode falls back to this, so a reply with code 0 and an unlisted code read the same.
     */
    UNKNOWN(0, null),
    NO_LICENSE(200, null),
    INVALID_TRANSACTION(201, null),
    /**
     * Only these three carry a FailureReason, so only they give a LivenessError a FailureInfo.
     */
    NOT_MATCHED(242, FailureReason.NOT_MATCHED),
    LOW_QUALITY(243, FailureReason.LOW_QUALITY),
    CLOSED_EYES_DETECTED(244, FailureReason.CLOSED_EYES_DETECTED);

    private final int code;
    private final FailureReason reason;

    BackendErrorCode(int code, FailureReason reason) {
        this.code = code;
        this.reason = reason;
    }

    public FailureReason getReason() {
        return reason;
    }

    /**
     * A code that is not listed gives UNKNOWN.
     */
    public static BackendErrorCode fromCode(int code) {
        // A linear scan over the constants. The first one whose code matches wins.
        for (BackendErrorCode value : values()) {
            if (value.code == code) return value;
        }
        return UNKNOWN;
    }
}

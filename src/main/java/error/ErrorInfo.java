package error;

import model.CaptureError;

/**
 * Why a capture ended without a result.
 */
public final class ErrorInfo {
    private final CaptureError error;

    /**
     * Stores the error as given; null is not rejected.
     */
    public ErrorInfo(CaptureError error) {
        this.error = error;
    }

    public CaptureError getError() {
        return error;
    }
}

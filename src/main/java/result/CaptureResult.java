package result;

import error.ErrorInfo;

/**
 * What a capture screen hands the host app's callback.
 */
public class CaptureResult {
    private final ErrorInfo errorInfo;

    /**
     * Fixed at construction; LivenessResponse always passes null here.
     */
    protected CaptureResult(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public final ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}

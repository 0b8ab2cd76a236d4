/*
 * Sets an optional error and builds a CaptureResult with it; without withError the error is null.
 */
package result;

import error.ErrorInfo;

public final class CaptureResultBuilder {
    private ErrorInfo error;

    public CaptureResultBuilder withError(ErrorInfo error) {
        this.error = error;
        return this;
    }

    public CaptureResult build() {
        return new CaptureResult(error);
    }
}

/*
 * A licence error code with its message, both set when constructed and returned unchanged.
 */
package errors;

import constants.LicenseErrorCode;

public final class LicenseError {
    private final LicenseErrorCode code;
    private final String message;

    public LicenseError(LicenseErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public LicenseErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

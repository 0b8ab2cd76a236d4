package errors;

import constants.InitErrorCode;

/**
 * Why the core did not start; a licence failure carries its licence error.
 */
public final class InitError {
    private final InitErrorCode code;
    private final LicenseError licenseError;

    /**
     * Leaves the licence error null; use the two-argument form for licence failures.
     */
    public InitError(InitErrorCode code) {
        this(code, null);
    }

    public InitError(InitErrorCode code, LicenseError licenseError) {
        this.code = code;
        this.licenseError = licenseError;
    }

    public InitErrorCode getCode() {
        return code;
    }

    public LicenseError getLicenseError() {
        return licenseError;
    }
}

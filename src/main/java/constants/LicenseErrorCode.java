package constants;

/**
 * Ordinals are the core's licence error codes, so do not reorder these constants.
 */
public enum LicenseErrorCode {
    /**
     * Ordinal 0. New codes go at the end so existing ordinals keep their meaning.
     */
    LICENSE_OK,
    LICENSE_CORRUPTED,
    LICENSE_EXPIRED,
    LICENSE_INVALID_DEVICE,
    LICENSE_INVALID_APPLICATION
}

/*
 * Reasons core start-up can fail, carried by an InitError.
 */
package constants;

public enum InitErrorCode {
    MISSING_CORE,
    RESOURCE_DAT_ABSENT,
    UNAVAILABLE,
    BAD_LICENSE,
    INTERNAL_CORE_ERROR
}

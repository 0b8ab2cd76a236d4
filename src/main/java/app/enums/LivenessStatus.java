/*
 * Names a liveness check's outcome with two values, PASSED and UNKNOWN.
 */
package app.enums;

public enum LivenessStatus {
    PASSED,
    UNKNOWN
}

package app.enums;

/**
 * The ordinal is sent to the service as the session type, so do not reorder these constants.
 */
public enum ScreenPosition {
    /**
     * ACTIVE is sent as 0 and PASSIVE as 1, so a new constant must go last.
     */
    ACTIVE,
    PASSIVE
}

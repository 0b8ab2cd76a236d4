package model;

/**
 * Screen orientations a configuration allows.
 */
public enum Orientation {
    /**
     * Only these two; a configuration lists the ones it permits.
     */
    PORTRAIT,
    LANDSCAPE
}

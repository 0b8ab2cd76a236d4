package config;

/**
 * How the session video is sent.
 */
public enum ScreenMode {
    /**
     * LivenessConfiguration parcels these by name, so renaming one breaks reading.
     */
    SYNCHRONOUS_UPLOAD,
    NOT_UPLOAD
}

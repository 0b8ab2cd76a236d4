package app.ui.theme;

/**
 * Start-up configuration: the licence the core checks.
 */
public final class InitConfig {
    private final byte[] license;

    /**
     * Keeps the caller's array, not a copy; later changes to it show here.
     */
    public InitConfig(byte[] license) {
        this.license = license;
    }

    public byte[] getLicense() {
        return license;
    }
}

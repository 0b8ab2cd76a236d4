/*
 * Tracks a paused flag for a detection module and stores the core it was given for subclasses.
 * pause logs the time since the last pause or resume, resume does the same, and both then reset
 * lastTimestamp. lastTimestamp starts at construction, so the first call measures from there.
 */
package app.face;

import com.ralnevio.facesdk.FaceSdk;

abstract class PausableModule {
    private boolean paused = false;
    private long lastTimestamp = System.currentTimeMillis();
    CoreListener core;

    protected PausableModule(CoreSession core) {
        this.core = core;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        FaceSdk.getInstance().logger.debug("Pause face detection module");
        FaceSdk.getInstance().logger.debug(String.format("Core sleep time %s ms", System.currentTimeMillis() - lastTimestamp));
        lastTimestamp = System.currentTimeMillis();
        paused = true;
    }

    public void resume() {
        FaceSdk.getInstance().logger.debug("Public resume face detector module");
        FaceSdk.getInstance().logger.debug(String.format("Performance: Full process time %s ms", System.currentTimeMillis() - lastTimestamp));
        lastTimestamp = System.currentTimeMillis();
        paused = false;
    }
}

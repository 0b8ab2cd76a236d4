package util;

import android.content.Context;

public abstract class DeviceInfo {
    /**
     * The id of the camera the capture screen opened.
     */
    public static String cameraIdentifier;

    /**
     * Dots per inch from the display metrics, for example 160 on a baseline mdpi screen.
     */
    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The field of view the core assumes, in degrees. The camera API gives none before the camera
     * is open, so this is the usual front camera's.
     */
    public static float getFieldOfView(Context context) {
        // A fixed value; the context is not read.
        return 60f;
    }
}

/*
 * Liveness backend calls: start a session, or check liveness for processing params.
 */
package app.face;

import app.enums.ScreenPosition;

interface LivenessApi {
    LivenessResponse checkLiveness(ProcessingParams processingParams);

    CoreResponse startSession(String tag, ScreenPosition screenPosition, int dpi, int versionCode);
}

/*
 * Stub LivenessApi that DefaultSdkFactory installs. Every method returns null, so checks and
 * session starts yield no response, and parseCoreResponse treats any well-formed JSON as success.
 */
package app.face;

import app.enums.ScreenPosition;

import org.json.JSONObject;

final class NullCoreService extends BaseResponseParser implements LivenessApi {
    @Override
    public final LivenessResponse checkLiveness(ProcessingParams processingParams) {
        return null;
    }

    @Override
    public final CoreResponse startSession(String tag, ScreenPosition screenPosition, int dpi, int versionCode) {
        return null;
    }

    @Override
    protected final Exception parseError(JSONObject json) {
        return null;
    }
}

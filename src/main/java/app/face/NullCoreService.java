package app.face;

import app.enums.ScreenPosition;

import org.json.JSONObject;

/**
 * A liveness API that does nothing: every call returns null and no error is ever parsed.
 */
final class NullCoreService extends BaseResponseParser implements LivenessApi {
    NullCoreService() {
        super(0);
    }

    @Override
    public final LivenessResponse checkLiveness(ProcessingParams processingParams) {
        return null;
    }

    @Override
    public final CoreResponse startSession(String str, ScreenPosition screenPosition, int i, int i2) {
        return null;
    }

    @Override // app.face.ResponseParser2
    protected final Exception parseError(JSONObject jSONObject) {
        return null;
    }
}

/*
 * Detection on the device: it builds the request body, hands it to the core through the inherited
 * parseCoreResponse, and converts the reply with DetectResponseParser.
 */
package app.face;

import app.errors.ResultError;
import detection.DetectResponse;
import params.DetectionParams;

import org.json.JSONObject;

/**
 * Runs detection requests through the core and maps the reply; the core twin of RemoteDetector.
 */
final class LocalDetector extends BaseResponseParser implements ResultMapper {
    @Override
    public final DetectResponse mapResult(DetectionParams detectionParams) {
        String body;
        try {
            body = RequestJson.buildRequestBody(detectionParams);
        } catch (ResultError e) {
            // A body that cannot be built comes back as the response's exception instead of being
            // thrown.
            return new DetectResponse.Builder().setException(e).build();
        }
        return DetectResponseParser.parseResponse(parseCoreResponse(body));
    }

    @Override
    protected final Exception parseError(JSONObject json) {
        // Uses the same code rule as the other detect and match paths.
        return DetectResponseParser.parseError(json);
    }
}

/*
 * Sends face detection requests to a remote service. mapResult serialises DetectionParams with
 * RequestJson, posts them to the detect endpoint and hands the HttpResult to DetectResponseParser.
 */
package app.face;

import detection.DetectResponse;
import app.errors.ResultError;
import params.DetectionParams;

import java.util.Collections;

import org.json.JSONObject;

final class RemoteDetector extends HttpRequestHandler implements ResultMapper {
    RemoteDetector(ServiceBuilder serviceBuilder) {
        super(serviceBuilder.url, serviceBuilder.config, serviceBuilder.httpClient);
    }

    @Override
    protected final SdkException parseResult(JSONObject json) {
        // A body without a "code" key is reported as error 7 carrying the whole JSON text.
        if (!json.has("code")) {
            return new SdkException(7, json.toString());
        }
        return null;
    }

    @Override
    public final DetectResponse mapResult(DetectionParams detectionParams) {
        String body;
        try {
            body = RequestJson.buildRequestBody(detectionParams);
        } catch (ResultError e) {
            return new DetectResponse.Builder().setException(e).build();
        }
        // The URL is the configured base plus "/api/detect", and the body is sent as JSON bytes in
        // the platform default charset.
        HttpResult result = sendRequest("POST", this.baseUrl + "/api/detect", Collections.singletonMap("Content-Type", "application/json"), body.getBytes(), true);
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("serviceResponse = " + result.body);
        return DetectResponseParser.parseResponse(result);
    }

    @Override
    protected final Exception parseError(JSONObject json) {
        return DetectResponseParser.parseError(json);
    }
}

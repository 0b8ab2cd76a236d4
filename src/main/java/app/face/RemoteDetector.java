package app.face;

import detection.DetectResponse;
import app.errors.ResultError;
import params.DetectionParams;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Sends detection requests to a remote service and maps the reply.
 */
final class RemoteDetector extends HttpRequestHandler implements ResultMapper {
    private RemoteDetector(ServiceBuilder serviceBuilder) {
        super(serviceBuilder.url, serviceBuilder.config, serviceBuilder.callback);
    }

    @Override // app.face.HttpRequestHandler
    protected final SdkException parseResult(JSONObject jSONObject) {
        // A reply without a "code" field is treated as error 7, with the whole JSON as the
        // message.
        if (!jSONObject.has("code")) {
            return new SdkException(7, jSONObject.toString());
        }
        return null;
    }

    @Override // app.face.ResultMapper
    public final DetectResponse mapResult(DetectionParams detectionParams) {
        String str;
        try {
            str = RequestJson.buildRequestBody(detectionParams);
        } catch (ResultError e) {
            return new DetectResponse.Builder().setException(e).build();
        }
        // The body is encoded with the platform default charset.
        HttpResult sendRequest = sendRequest("POST", this.baseUrl + "/api/detect", Collections.singletonMap("Content-Type", "application/json"), str.getBytes(), true);
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("serviceResponse = " + sendRequest.message);
        return DetectResponseParser.parseResponse(sendRequest);
    }

    @Override // app.face.ResponseParser2
    protected final Exception parseError(JSONObject jSONObject) {
        return DetectResponseParser.parseError(jSONObject);
    }

    RemoteDetector(ServiceBuilder serviceBuilder, int i) {
        this(serviceBuilder);
    }
}

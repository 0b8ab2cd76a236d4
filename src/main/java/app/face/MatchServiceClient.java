/*
 * Matching over HTTP: it serialises the request to JSON, POSTs it to the service's /api/match
 * endpoint through the inherited sendRequest, and lets ResponseParser build the MatchFacesResponse
 * from the request and the HttpResult.
 */
package app.face;

import app.errors.ResultError;
import app.requests.MatchFacesRequest;
import app.results.MatchFacesResponse;
import app.results.ProcessingResultBuilder;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Sends match requests to the face service and maps the reply; the service twin of
 * JsonResponseHandler.
 */
final class MatchServiceClient extends HttpRequestHandler implements MatchProcessor {
    MatchServiceClient(ServiceBuilder serviceBuilder) {
        // URL, session config and HTTP client all come from the ServiceBuilder.
        super(serviceBuilder.url, serviceBuilder.config, serviceBuilder.httpClient);
    }

    @Override
    public final MatchFacesResponse createResult(MatchFacesRequest request) {
        String json;
        try {
            json = MatchRequestSerializer.serializeRequest(request);
        } catch (ResultError e) {
            // A request that cannot be serialised comes back as a result with its error set, not
            // as a thrown exception.
            return new ProcessingResultBuilder().setError(e).build();
        }
        HttpResult result = sendRequest("POST", this.baseUrl + "/api/match", Collections.singletonMap("Content-Type", "application/json"), ByteUtils.toUtf8Bytes(json), true);
        // The original request is passed along with the reply so the result can be built against
        // it.
        return ResponseParser.parseSessionResult(request, result);
    }

    @Override
    protected final SdkException parseResult(JSONObject json) {
        return null;
    }

    @Override
    protected final Exception parseError(JSONObject json) {
        // Reply errors follow the detection rule: any nonzero code becomes a CoreException.
        return DetectResponseParser.parseError(json);
    }
}

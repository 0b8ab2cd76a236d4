/*
 * Matches faces by serializing a MatchFacesRequest, passing the JSON to the core through
 * parseCoreResponse and building the result from the request and the reply. A serialization
 * ResultError is returned inside a result instead of being thrown.
 */
package app.face;

import app.errors.ResultError;
import app.requests.MatchFacesRequest;
import app.results.MatchFacesResponse;
import app.results.ProcessingResultBuilder;

import org.json.JSONObject;

final class JsonResponseHandler extends BaseResponseParser implements MatchProcessor {
    @Override
    public final MatchFacesResponse createResult(MatchFacesRequest request) {
        String json = null;
        try {
            json = MatchRequestSerializer.serializeRequest(request);
        } catch (ResultError e) {
            return new ProcessingResultBuilder().setError(e)
                    .build();
        }

        return ResponseParser.parseSessionResult(request, this.parseCoreResponse(json));
    }

    @Override
    protected final Exception parseError(JSONObject json) {
        CoreException e = null;
        if (json.optJSONArray("results") == null) {
            e = new CoreException(11);
        }

        // A nonzero core code overrides the missing-results case: no results with code 0 gives
        // code 11, and any nonzero code gives its converted value.
        int coreCode = json.optInt("code");
        if (coreCode != 0) {
            e = new CoreException(CodeConverter.convert(coreCode));
        }
        return e;
    }
}

/*
 * Sends liveness requests to the backend through HttpRequestHandler's sendRequest. checkLiveness
 * posts params.packageData, and startSession posts a JSON body of type, tag and metadata. A
 * successful body goes to LivenessResponse.parse or CoreResponse.parse. A failure becomes a
 * LivenessError inside the returned response instead of a thrown exception. The parseError and
 * parseResult overrides turn reply JSON into a BackendException, an SdkException or null.
 */
package app.face;

import app.enums.BackendErrorCode;
import app.enums.LivenessErrorCode;
import app.enums.ScreenPosition;
import app.errors.BackendException;
import app.errors.LivenessError;
import app.meta.MetadataUtils;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

final class LivenessApiClient extends HttpRequestHandler implements LivenessApi {
    LivenessApiClient(SessionArgs args) {
        super(args.url, args.configuration, args.httpClient);
    }

    @Override
    public final LivenessResponse checkLiveness(ProcessingParams params) {
        // The transaction id goes into the query, e.g. <base>/api/v2/liveness?transactionId=abc;
        // headers come from params and the body is params.packageData.
        HttpResult result = sendRequest(
                "POST",
                String.format("%s%s?transactionId=%s", this.baseUrl, "/api/v2/liveness", params.transactionId),
                new HeadersMap(params),
                params.packageData,
                true);
        // A null error means success, and the body text is parsed.
        if (result.error == null) {
            return LivenessResponse.parse(result.body);
        }
        LivenessError liveError = null;
        // Codes 0 and 2 to 6 become API_CALL_FAILED with the error's message, and code 1 is the
        // backend case; any other value leaves liveError null.
        switch (IntArrays.toZeroBased(result.error.getCode())) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                liveError = new LivenessError(
                        LivenessErrorCode.API_CALL_FAILED,
                        result.error.getMessage());
                break;
            case 1:
                // Code 1 casts the cause to BackendException. NO_LICENSE maps to NO_LICENSE and
                // every other backend code maps to PROCESSING_FAILED, with the exception passed
                // along.
                BackendException backendError = (BackendException) result.error.getCauseException();
                LivenessErrorCode errorType = backendError.getErrorCode() == BackendErrorCode.NO_LICENSE
                        ? LivenessErrorCode.NO_LICENSE
                        : LivenessErrorCode.PROCESSING_FAILED;
                liveError = new LivenessError(
                        errorType,
                        result.error.getMessage(),
                        backendError
                );
        }

        // The error is carried in a response whose status stays UNKNOWN.
        return new LivenessResponse(liveError);
    }

    @Override
    public final CoreResponse startSession(String tag, ScreenPosition screenPosition, int dpi, int versionCode) {

        String sessionUrl = String.format("%s%s", this.baseUrl, "/api/v2/liveness/start");
        JSONObject metadata = MetadataUtils.fillMetadata(dpi, versionCode, null,
                com.ralnevio.facesdk.FaceSdk.getInstance().getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            // A null screenPosition is sent as ACTIVE; type carries the enum ordinal, so the order
            // of ScreenPosition decides the number sent.
            jsonObject.put("type", (screenPosition != null ? screenPosition : ScreenPosition.ACTIVE).ordinal());
            jsonObject.put("tag", tag != null ? tag : "");
            jsonObject.put("metadata", metadata);
        } catch (JSONException e) {
            // A JSON failure is only logged; the request still goes out with whatever fields were
            // already set.
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }

        String body = jsonObject.toString();
        HttpResult result = this.sendRequest(
                "POST",
                sessionUrl,
                Collections.singletonMap("Content-Type", "application/json"),
                body.getBytes(),
                true);
        if (result.error == null) {
            return CoreResponse.parse(result.body);
        }
        // Every failure here maps to API_CALL_FAILED, without the backend split that checkLiveness
        // makes.
        CoreResponse response = new CoreResponse();
        response.error = new LivenessError(
                LivenessErrorCode.API_CALL_FAILED,
                result.error.getMessage());
        return response;
    }

    @Override
    protected final Exception parseError(JSONObject data) {
        // A missing code reads as 0, which gives null, meaning no error.
        int code = data.optInt("code");
        return code == 0 ? null : new BackendException(BackendErrorCode.fromCode(code));
    }

    @Override
    protected final SdkException parseResult(JSONObject data) {
        // Returns null for a reply that has config or code; any other reply becomes SdkException 7
        // carrying the whole JSON text.
        if (data.has("config")) {
            return null;
        }

        return !data.has("code") ? new SdkException(
                7,
                data.toString()) : null;
    }
}

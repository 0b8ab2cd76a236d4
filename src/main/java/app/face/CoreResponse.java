/*
 * Parses a JSON start-session reply into a CoreResponse holding its transaction id, tag and raw
 * text, or an API_CALL_FAILED error when the text is missing or not valid JSON.
 */
package app.face;

import app.enums.LivenessErrorCode;
import app.errors.LivenessError;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreResponse {

    public LivenessError error = null;
    public String rawJson;
    public String tag;
    public String transactionId;

    public static CoreResponse parse(String json) {
        CoreResponse coreResponse = new CoreResponse();
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString yields an empty string, not null, for a missing key.
                coreResponse.transactionId = jsonObject.optString("transactionId");
                coreResponse.tag = jsonObject.optString("tag");
                // rawJson is set only after a successful parse.
                coreResponse.rawJson = json;
            } catch (JSONException e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
                coreResponse.error = new LivenessError(LivenessErrorCode.API_CALL_FAILED);
            }
        } else {
            coreResponse.error = new LivenessError(LivenessErrorCode.API_CALL_FAILED);
            // Here rawJson holds a plain message, not JSON.
            coreResponse.rawJson = "Response json is null or empty";
        }
        return coreResponse;
    }
}

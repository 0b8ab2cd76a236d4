/*
 * Holds the outcome of a liveness check: a status, an optional age and an optional error. parse
 * turns response text into one and maps empty or unparseable text to an API_CALL_FAILED error. The
 * public constructor wraps an error alone.
 */
package app.face;

import app.enums.LivenessErrorCode;
import app.enums.LivenessStatus;
import app.errors.LivenessError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LivenessResponse {
    private LivenessStatus status = LivenessStatus.UNKNOWN;
    private Integer age;
    private LivenessError error;

    private LivenessResponse() {

    }

    public LivenessResponse(LivenessError error) {
        this.error = error;
    }

    public static LivenessResponse parse(String responseString) {
        LivenessResponse response = new LivenessResponse();
        // Null and empty text are treated alike, with no JSON parsing attempted.
        if (responseString == null || responseString.isEmpty()) {
            response.error = new LivenessError(LivenessErrorCode.API_CALL_FAILED);
            return response;
        }

        try {
            // Malformed JSON throws before the assignment, so the error lands on the fresh
            // response, with UNKNOWN status and a null age.
            response = fromJsonObject(new JSONObject(responseString));
        } catch (Exception e) {
            response.error = new LivenessError(LivenessErrorCode.API_CALL_FAILED, e.getMessage());
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        return response;
    }

    public static LivenessResponse fromJsonObject(JSONObject responseObject) {
        LivenessResponse result = new LivenessResponse();

        // A missing status reads as 1, and only 0 counts as PASSED; e.g. status 2, or no status,
        // gives UNKNOWN.
        int status = responseObject.optInt("status", 1);
        JSONArray ages = responseObject.optJSONArray("age");
        if (ages != null && ages.length() > 0) {
            JSONObject ageItem = ages.optJSONObject(0);
            if (ageItem != null) {
                // Only the first entry's pred is used, and a missing pred reads as 0. An empty
                // array or a non-object entry leaves age null.
                result.age = ageItem.optInt("pred");
            }
        }

        result.status = status == 0 ? LivenessStatus.PASSED : LivenessStatus.UNKNOWN;
        return result;
    }

    public final LivenessStatus getStatus() {
        return this.status;
    }

    public final Integer getAge() {
        return this.age;
    }

    public final LivenessError getError() {
        return this.error;
    }
}

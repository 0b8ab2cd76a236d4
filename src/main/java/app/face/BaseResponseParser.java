/*
 * Runs a native face comparison and turns its reply into an HttpResult that pairs the raw response
 * text with an SdkException, or with null when every check passes. Subclasses supply parseError
 * through ErrorParser to spot error payloads inside well-formed JSON.
 */
package app.face;

import org.json.JSONObject;

abstract class BaseResponseParser extends ErrorParser {
    final HttpResult parseCoreResponse(String params) {
        SdkException sdkException;
        DetectorResponse coreResponse = FaceSdk.processCompareFaces(params);
        if (coreResponse == null) {
            return new HttpResult(null, new SdkException(9, "Empty core response object"));
        }
        int code = coreResponse.code;
        if (code == 5) {
            return new HttpResult(null, new SdkException(8, "something wrong with license"));
        }
        // Any nonzero code other than 5 gives code 9. For example, code 7 with response "{}"
        // returns body "{}" plus that error, while an empty response drops the body.
        if (code == 3 || code != 0) {
            SdkException coreError = new SdkException(9, "error code from core: " + coreResponse.code + " with response: " + coreResponse.response);
            String response = coreResponse.response;
            if (response == null || response.isEmpty()) {
                return new HttpResult(null, coreError);
            }
            return new HttpResult(coreResponse.response, coreError);
        }
        String response = coreResponse.response;
        // Code 0: an empty body gives 3, unparsable JSON gives 1, and a parseError hit gives 2
        // with the found exception kept as cause.
        if (response == null || response.isEmpty()) {
            sdkException = new SdkException(3, "Empty core response");
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(response);
                sdkException = null;
            } catch (Exception e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
                sdkException = new SdkException(1, e.getMessage());
            }
            if (json != null) {
                Exception parseError = parseError(json);
                if (parseError != null) {
                    sdkException = new SdkException(2, parseError.getMessage());
                    sdkException.setCause(parseError);
                } else {
                    sdkException = null;
                }
            }
        }
        return new HttpResult(coreResponse.response, sdkException);
    }
}

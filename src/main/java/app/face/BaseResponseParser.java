package app.face;

import org.json.JSONObject;

abstract class BaseResponseParser extends ResponseParser2 {
    protected BaseResponseParser() {
    }

    /**
     * Codes used: 9 for a missing or failed core response, 8 for license, 3 for an empty response,
     * 1 for bad JSON and 2 for an error from parseError.
     */
    final HttpResult parseCoreResponse(String str) {
        SdkException sdkException;
        DetectorResponse processCompareFaces = FaceSdk.processCompareFaces(str);
        if (processCompareFaces == null) {
            return new HttpResult(null, new SdkException(9, "Empty core response object"));
        }
        int i = processCompareFaces.code;
        if (i == 5) {
            return new HttpResult(null, new SdkException(8, "something wrong with license"));
        }
        // Any non-zero code is an error; a non-empty core response is still passed along with the
        // exception.
        if (i == 3 || i != 0) {
            SdkException sdkException2 = new SdkException(9, "error code from core: " + processCompareFaces.code + " with response: " + processCompareFaces.response);
            String str3 = processCompareFaces.response;
            if (str3 == null || str3.isEmpty()) {
                return new HttpResult(null, sdkException2);
            }
            return new HttpResult(processCompareFaces.response, sdkException2);
        }
        String str4 = processCompareFaces.response;
        if (str4 == null || str4.isEmpty()) {
            sdkException = new SdkException(3, "Empty core response");
        } else {
            JSONObject jSONObject = null;
            try {
                jSONObject = new JSONObject(str4);
                sdkException = null;
            } catch (Exception e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
                sdkException = new SdkException(1, e.getMessage());
            }
            if (jSONObject != null) {
                Exception parseError = parseError(jSONObject);
                if (parseError != null) {
                    sdkException = new SdkException(2, parseError.getMessage());
                    sdkException.setCause(parseError);
                } else {
                    sdkException = null;
                }
            }
        }
        return new HttpResult(processCompareFaces.response, sdkException);
    }

    protected BaseResponseParser(int i) {
    }
}

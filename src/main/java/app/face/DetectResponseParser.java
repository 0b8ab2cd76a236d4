/*
 * Folds a failed HttpResult, or its JSON body, into a DetectResponse whose exception field holds
 * the error instead of throwing it. parseError is the reply-error hook that LocalDetector and
 * MatchServiceClient both delegate to.
 */
package app.face;

import app.errors.ResultError;
import detection.DetectResponse;
import enums.ErrorCode;

import org.json.JSONObject;

/**
 * Turns a detect reply, from the service or the core, into a DetectResponse.
 */
abstract class DetectResponseParser {

    static DetectResponse parseResponse(HttpResult httpResult) {
        if (httpResult.error != null) {
            // Transport failures default to API_CALL_FAILED.
            ErrorCode code = ErrorCode.API_CALL_FAILED;
            // Only zero-based code 1 carries the core's own error code.
            if (IntArrays.toZeroBased(httpResult.error.getCode()) == 1
                    && httpResult.error.getCauseException() instanceof CoreException) {
                // Here the core's own code replaces that default, through the shared
                // ResponseParser mapping.
                code = ResponseParser.mapErrorCode(((CoreException) httpResult.error.getCauseException()).getCode());
            }
            return new DetectResponse.Builder().setException(new ResultError(code, httpResult.error.getMessage())).build();
        }
        try {
            return DetectResponse.fromJson(new JSONObject(httpResult.body));
        } catch (Exception e) {
            // A body that is not valid JSON, or that fromJson rejects, also becomes
            // API_CALL_FAILED with the parser's message.
            return new DetectResponse.Builder().setException(new ResultError(ErrorCode.API_CALL_FAILED, e.getMessage())).build();
        }
    }

    static Exception parseError(JSONObject json) {
        int code = json.optInt("code");
        // A missing or zero code means no error. Any other code passes through CodeConverter, so
        // -3 becomes 9 and 42 stays 42.
        return code == 0 ? null : new CoreException(CodeConverter.convert(code));
    }
}

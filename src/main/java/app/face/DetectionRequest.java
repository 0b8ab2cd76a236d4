/*
 * Wraps the outcome of one liveness check as a results.LivenessResponse, and derives from it the
 * hint string ids to show and whether the flow may stop. The tag and transaction id come from
 * ProcessingParams; the status and error come from the app-level LivenessResponse.
 */
package app.face;

import enums.FailureReason;
import app.enums.LivenessErrorCode;
import app.enums.LivenessStatus;
import errors.FailureInfo;

import results.LivenessResponseBuilder;
import com.ralnevio.facesdk.R;

import android.graphics.Bitmap;

public final class DetectionRequest {
    /**
     * Built once in the constructor and never replaced.
     */
    private final results.LivenessResponse result;

    public DetectionRequest(ProcessingParams processingParams, LivenessResponse livenessResponse, Bitmap[] images, Integer age) {
        this.result = new LivenessResponseBuilder().setData(processingParams.tag, processingParams.transactionId, livenessResponse.getStatus(), age, livenessResponse.getError(), images).build();
    }

    public final results.LivenessResponse getResult() {
        return this.result;
    }

    /**
     * The string ids of the hints for the failure reason. Returns null when there is no error or
     * failure info, and also for reasons not listed below.
     */
    public final int[] getHintIds() {
        FailureInfo failureInfo;
        // The assignment inside the condition fetches failure info only when an error exists.
        if (result.getError() == null || (failureInfo = result.getError().getFailureInfo()) == null) {
            return null;
        }
        FailureReason reason = failureInfo.getReason();
        // UNDEFINED is answered before the switch with both hints.
        if (reason == FailureReason.UNDEFINED) {
            return new int[]{R.string.retryHint, R.string.faceHint};
        }
        switch (reason) {
            case NOT_MATCHED:
            case IMAGES_COUNT_LIMIT_EXCEEDED:
            case ELECTRONIC_DEVICE_DETECTED:
            case WRONG_GEO:
            case WRONG_OF:
            case WRONG_VIEW:
                // Capture-related reasons get both a retry and a face hint. Low quality and track
                // breaks get only a retry hint. Face-appearance reasons get only a face hint.
                return new int[]{R.string.retryHint, R.string.faceHint};
            case LOW_QUALITY:
            case TRACK_BREAK:
                return new int[]{R.string.retryHint};
            case CLOSED_EYES_DETECTED:
            case HIGH_ASYMMETRY:
            case FACE_OVER_EMOTIONAL:
            case SUNGLASSES_DETECTED:
            case SMALL_AGE:
            case HEADDRESS_DETECTED:
            case MEDICINE_MASK_DETECTED:
            case OCCLUSION_DETECTED:
            case FOREHEAD_GLASSES_DETECTED:
            case MOUTH_OPENED:
            case ART_MASK_DETECTED:
                return new int[]{R.string.faceHint};
            default:
                return null;
        }
    }

    public final boolean isDone() {
        // Done when the check passed, or when the error is API_CALL_FAILED or NO_LICENSE; any
        // other error or status leaves it false.
        return result.getStatus() == LivenessStatus.PASSED || (result.getError() != null && (result.getError().getErrorCode() == LivenessErrorCode.API_CALL_FAILED || result.getError().getErrorCode() == LivenessErrorCode.NO_LICENSE));
    }
}

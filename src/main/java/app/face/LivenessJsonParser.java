/*
 * Turns JSON bodies from the liveness core into view models. parseSessionStatus yields the
 * per-frame guidance state: message, stage, status, readiness, sectors, face box, images and
 * optional per-face orientation. parseOvals yields the oval geometry and the sector count. Both
 * return null for a null, empty or unparsable body, printing the parse exception's stack trace in
 * the last case. Fields are read with org.json's opt accessors, so a missing key becomes 0, NaN or
 * an empty string rather than an error.
 */
package app.face;

import com.ralnevio.facesdk.FaceSdk;

import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LivenessJsonParser {

    public static DetectionParams parseSessionStatus(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return null;
        }

        DetectionParams detectionParams = new DetectionParams();
        LivenessMessage message = null;
        // Unknown message codes leave the message null rather than defaulting to the empty message.
        switch (jsonObject.optInt("message")) {
            case 0:
                message = LivenessMessage.eFL_Message_Empty;
                break;
            case 1:
                message = LivenessMessage.eFL_Message_FitFaceIntoOval;
                break;
            case 2:
                message = LivenessMessage.eFL_Message_LookStraight;
                break;
            case 3:
                message = LivenessMessage.eFL_Message_MoveCloser;
                break;
            case 4:
                message = LivenessMessage.eFL_Message_MoveAway;
                break;
            case 5:
                message = LivenessMessage.eFL_Message_HoldStill;
                break;
            case 6:
                message = LivenessMessage.eFL_Message_ShowOnlyOneFace;
                break;
            case 7:
                message = LivenessMessage.eFL_Message_FollowTheArrow;
                break;
            case 8:
                message = LivenessMessage.eFL_Message_lowBrightness;
                break;

            default:
                break;
        }
        detectionParams.message = message;
        // A missing key reads as 0 and means the normal stage; any value other than 0 or 1 leaves
        // stage null.
        int processingStage = jsonObject.optInt("processingStage");
        ProcessingStage stage = null;
        switch (processingStage) {
            case 0:
                stage = ProcessingStage.eFL_ProcessingStage_Normal;
                break;
            case 1:
                stage = ProcessingStage.eFL_ProcessingStage_Near;
                break;

        }

        detectionParams.stage = stage;
        // Code-to-status conversion is left to StatusMapper; a missing status key passes 0.
        detectionParams.status = StatusMapper.fromCode(jsonObject.optInt("status"));
        // optDouble yields NaN when readiness is absent, so consumers may see NaN rather than 0.
        detectionParams.readiness = (float) jsonObject.optDouble("readiness");
        detectionParams.currentSector = jsonObject.optInt("currSector");
        detectionParams.targetSector = jsonObject.optInt("targetSector");
        detectionParams.publicKey = jsonObject.optString("publicKey");
        JSONObject facePositionObject = jsonObject.optJSONObject("facePosition");
        if (facePositionObject != null) {
            float rectX = (float) facePositionObject.optDouble("x");
            float rectY = (float) facePositionObject.optDouble("y");
            float width = (float) facePositionObject.optDouble("width");
            float height = (float) facePositionObject.optDouble("height");
            // The JSON box is origin plus size while RectF needs edges, so x 10, y 20, width 100,
            // height 150 becomes left 10, top 20, right 110, bottom 170.
            detectionParams.facePosition = new RectF(rectX, rectY, rectX + width, rectY + height);
        }

        JSONArray imagesJson = jsonObject.optJSONArray("images");
        // An absent or empty array leaves images unassigned.
        if (imagesJson != null && imagesJson.length() > 0) {
            String[] images = new String[imagesJson.length()];
            for (int i = 0; i < imagesJson.length(); i++) {
                images[i] = imagesJson.optString(i);
            }
            detectionParams.images = images;
        }

        JSONObject debugOutput = jsonObject.optJSONObject("debugOutput");
        DetectionResults detectionResults = null;
        // faces is non-null whenever debugOutput is present, even if its items stay null because
        // frameResult or its faces array is missing.
        if (debugOutput != null) {
            detectionResults = new DetectionResults();
            DetectionItem[] faceDebugInfos = null;
            JSONObject frameResult = debugOutput.optJSONObject("frameResult");
            if (frameResult != null) {
                JSONArray faces = frameResult.optJSONArray("faces");
                if (faces != null) {
                    // The array matches the JSON faces length so indexes line up; a slot stays
                    // null when its element is not an object or has no orientation.
                    faceDebugInfos = new DetectionItem[faces.length()];
                    for (int i = 0; i < faces.length(); i++) {
                        JSONObject faceJson = faces.optJSONObject(i);
                        if (faceJson != null) {
                            DetectionItem faceDebugInfo = new DetectionItem();
                            JSONObject orientationJson = faceJson.optJSONObject("orientation");
                            if (orientationJson != null) {
                                Orientation orientation = new Orientation();
                                orientation.pitch = orientationJson.optDouble("pitch");
                                orientation.roll = orientationJson.optDouble("roll");
                                orientation.yaw = orientationJson.optDouble("yaw");
                                faceDebugInfo.orientation = orientation;
                                faceDebugInfos[i] = faceDebugInfo;
                            }
                        }
                    }
                }
            }
            detectionResults.items = faceDebugInfos;
        }

        detectionParams.faces = detectionResults;

        return detectionParams;
    }

    public static ItemPage parseOvals(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return null;
        }

        ItemPage itemPage = new ItemPage();
        JSONArray ovalsJson = jsonObject.optJSONArray("ovals");
        if (ovalsJson == null) {
            FaceSdk.getInstance().logger.warn("empty ovals coordinates array object");
            itemPage.ovals = null;
        } else {
            ArrayList<Object> ovals = new ArrayList<>();
            for (int i = 0; i < ovalsJson.length(); i++) {
                JSONObject ovalObject = ovalsJson.optJSONObject(i);
                // An oval is kept only if it has a center object; a missing axisX or axisY
                // defaults to 0.
                if (ovalObject != null) {
                    int axisX = ovalObject.optInt("axisX");
                    int axisY = ovalObject.optInt("axisY");
                    Point axisPoint = new Point(axisX, axisY);

                    JSONObject centerObject = ovalObject.optJSONObject("center");
                    if (centerObject != null) {
                        int centerX = centerObject.optInt("x");
                        int centerY = centerObject.optInt("y");
                        Point centerPoint = new Point(centerX, centerY);
                        PointPair oval = new PointPair();
                        oval.axes = axisPoint;
                        oval.center = centerPoint;
                        ovals.add(oval);
                    }
                }
            }

            // Exactly two ovals are expected; any other count is logged, but the list is still
            // returned, so callers must cope with other sizes.
            if (ovals.size() != 2) {
                FaceSdk.getInstance().logger.warn("Ovals areas size is incorrect");
            }
            itemPage.ovals = ovals;
        }

        // A missing numSectors reads as 0.
        itemPage.numSectors = jsonObject.optInt("numSectors");

        // This check also covers the null case, so a wrong count logs two warnings, and a missing
        // array logs both its own warning and this one.
        if (itemPage.ovals == null || itemPage.ovals.size() != 2) {
            FaceSdk.getInstance().logger.warn("Oval area didn't receive from Core");
        }

        return itemPage;
    }
}

package app.face;

import android.graphics.Color;
import android.util.Size;

import enums.Attribute;
import enums.ErrorCode;
import app.errors.ResultError;
import params.ColorQualityConfig;
import params.CropParams;
import params.DetectionParams;
import params.ProcessParams;
import params.QualityConfig;
import params.Range;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn detection parameters into the JSON request body sent to the detect
 * endpoint.
 */
abstract class RequestJson {
    /**
     * Any failure while building, or null params, ends in a REQUEST_FAILED exception rather than a
     * null or partial body.
     */
    static String buildRequestBody(DetectionParams detectionParams) throws ResultError {
        String jSONObject = null;
        if (detectionParams != null) {
            try {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("processParam", buildRequestJson(detectionParams));
                // Logged before the image is added, so the image data never reaches the log.
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("detectFacesRequest = " + jSONObject3);
                jSONObject3.put("image", detectionParams.getImage());
                String tag = detectionParams.getTag();
                if (tag != null) {
                    jSONObject3.put("tag", tag);
                }
                jSONObject = jSONObject3.toString();
            } catch (Exception e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            }
        }
        if (jSONObject != null) {
            return jSONObject;
        }
        throw new ResultError(ErrorCode.REQUEST_FAILED, "Input request error");
    }

    /**
     * Only fields that are set are written; a JSON error is printed and the partly built object is
     * still returned.
     */
    static JSONObject buildRequestJson(DetectionParams detectionParams) {
        JSONObject jSONObject = new JSONObject();
        try {
            if (detectionParams.getScenario() != null) {
                jSONObject.put("scenario", detectionParams.getScenario());
            }
            if (detectionParams.getProcessParams() != null) {
                ProcessParams processParams = detectionParams.getProcessParams();
                if (processParams.getOnlyCentralFace() != null) {
                    jSONObject.put("onlyCentralFace", processParams.getOnlyCentralFace());
                }
                putAttributes(jSONObject, processParams.getAttributes());
                putQuality(jSONObject, processParams.getQuality());
                OutputParamsJson.addOutputParams(jSONObject, processParams.getOutputParams());
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Writes nothing for null or empty lists, so the "attributes" key is absent rather than empty.
     */
    static void putAttributes(JSONObject jSONObject, List<Attribute> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        JSONObject jSONObject2 = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            for (Attribute attribute : list) {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("name", attribute.getValue());
                jSONArray.put(jSONObject3);
            }
            jSONObject2.put("config", jSONArray);
            jSONObject.put("attributes", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A crop without a type is skipped entirely, even if size or pad colour are set.
     */
    static void putCrop(JSONObject jSONObject, CropParams cropParams) {
        if (cropParams == null || cropParams.getType() == null) {
            return;
        }
        try {
            JSONObject jSONObject2 = new JSONObject();
            putPadColor(jSONObject2, "padColor", cropParams.getPadColor());
            Size size = cropParams.getSize();
            if (size != null) {
                try {
                    JSONArray jSONArray = new JSONArray();
                    // Size goes out as [height, width], height first; e.g. 640x480 (width x
                    // height) becomes [480, 640].
                    jSONArray.put(size.getHeight());
                    jSONArray.put(size.getWidth());
                    jSONObject2.put("size", jSONArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jSONObject2.put("type", cropParams.getType().getValue());
            if (cropParams.getReturnOriginalRect() != null) {
                jSONObject2.put("returnOriginalRect", cropParams.getReturnOriginalRect());
            }
            jSONObject.put("crop", jSONObject2);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes the colour as [r, g, b] and drops alpha; e.g. 0xFF102030 becomes [16, 32, 48].
     */
    static void putPadColor(JSONObject jSONObject, String str, Integer num) {
        if (num == null) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(Color.red(num.intValue()));
            jSONArray.put(Color.green(num.intValue()));
            jSONArray.put(Color.blue(num.intValue()));
            jSONObject.put(str, jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An explicit range wins over the default range; a range is only sent when both min and max
     * are set.
     */
    static void putQuality(JSONObject jSONObject, List<QualityConfig> list) {
        Range range;
        if (list == null || list.isEmpty()) {
            return;
        }
        JSONObject jSONObject2 = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            for (QualityConfig qualityConfig : list) {
                if (qualityConfig != null) {
                    try {
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put("name", qualityConfig.getCharacteristic().getValue());
                        if (qualityConfig.getRange() != null) {
                            range = qualityConfig.getRange();
                        } else {
                            range = qualityConfig.getDefaultRange();
                        }
                        if (range != null && range.getMin() != null && range.getMax() != null) {
                            try {
                                JSONArray jSONArray2 = new JSONArray();
                                jSONArray2.put(range.getMin());
                                jSONArray2.put(range.getMax());
                                jSONObject3.put("range", jSONArray2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        jSONArray.put(jSONObject3);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                // This check runs even for null entries, but instanceof is false for null so
                // nothing is written.
                if (qualityConfig instanceof ColorQualityConfig) {
                    putPadColor(jSONObject2, "backgroundMatchColor", ((ColorQualityConfig) qualityConfig).getColor());
                }
            }
            jSONObject2.put("config", jSONArray);
            jSONObject.put("quality", jSONObject2);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }
}

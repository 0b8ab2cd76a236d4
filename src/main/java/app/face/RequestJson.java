/*
 * Serialises DetectionParams into the JSON body for a detect request. buildRequestBody wraps the
 * processParam object from buildRequestJson together with the image and optional tag.
 * buildRequestJson fills scenario, onlyCentralFace, attributes, quality and output params through
 * the put helpers. Each helper writes its key only when its input is present and catches
 * JSONException itself, so a failed key leaves the rest of the request intact.
 */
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

abstract class RequestJson {
    static String buildRequestBody(DetectionParams detectionParams) throws ResultError {
        // Stays null for null params or for any exception while building, which turns into a
        // REQUEST_FAILED ResultError below.
        String body = null;
        if (detectionParams != null) {
            try {
                JSONObject request = new JSONObject();
                request.put("processParam", buildRequestJson(detectionParams));
                // Logged before the image is added, so the image data never reaches this log line.
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("detectFacesRequest = " + request);
                request.put("image", detectionParams.getImage());
                String tag = detectionParams.getTag();
                if (tag != null) {
                    request.put("tag", tag);
                }
                body = request.toString();
            } catch (Exception e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            }
        }
        if (body != null) {
            return body;
        }
        throw new ResultError(ErrorCode.REQUEST_FAILED, "Input request error");
    }

    static JSONObject buildRequestJson(DetectionParams detectionParams) {
        JSONObject processParam = new JSONObject();
        try {
            if (detectionParams.getScenario() != null) {
                processParam.put("scenario", detectionParams.getScenario());
            }
            if (detectionParams.getProcessParams() != null) {
                ProcessParams processParams = detectionParams.getProcessParams();
                // onlyCentralFace is written only when set, and may be written as false.
                if (processParams.getOnlyCentralFace() != null) {
                    processParam.put("onlyCentralFace", processParams.getOnlyCentralFace());
                }
                // putAttributes and putQuality handle their own JSONException, so later steps
                // still run after one of them fails.
                putAttributes(processParam, processParams.getAttributes());
                putQuality(processParam, processParams.getQuality());
                OutputParamsJson.addOutputParams(processParam, processParams.getOutputParams());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return processParam;
    }

    static void putAttributes(JSONObject target, List<Attribute> attributes) {
        // Null or empty lists add no attributes key.
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        JSONObject attributesJson = new JSONObject();
        try {
            JSONArray config = new JSONArray();
            for (Attribute attribute : attributes) {
                JSONObject item = new JSONObject();
                // Each attribute becomes an object holding only a name, giving [{"name": v}] under
                // attributes.config.
                item.put("name", attribute.getValue());
                config.put(item);
            }
            attributesJson.put("config", config);
            target.put("attributes", attributesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void putCrop(JSONObject target, CropParams cropParams) {
        // A crop is written only when it has a type; size, padding colour and returnOriginalRect
        // are optional.
        if (cropParams == null || cropParams.getType() == null) {
            return;
        }
        try {
            JSONObject crop = new JSONObject();
            putPadColor(crop, "padColor", cropParams.getPadColor());
            Size size = cropParams.getSize();
            if (size != null) {
                try {
                    JSONArray sizeJson = new JSONArray();
                    // Size goes out height first: a size 640 wide and 480 high becomes [480, 640].
                    sizeJson.put(size.getHeight());
                    sizeJson.put(size.getWidth());
                    crop.put("size", sizeJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            crop.put("type", cropParams.getType().getValue());
            if (cropParams.getReturnOriginalRect() != null) {
                crop.put("returnOriginalRect", cropParams.getReturnOriginalRect());
            }
            target.put("crop", crop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits an ARGB colour int into an [r, g, b] array under key, dropping alpha: 0xFF102030
     * gives [16, 32, 48].
     */
    static void putPadColor(JSONObject target, String key, Integer color) {
        if (color == null) {
            return;
        }
        try {
            JSONArray rgb = new JSONArray();
            rgb.put(Color.red(color));
            rgb.put(Color.green(color));
            rgb.put(Color.blue(color));
            target.put(key, rgb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void putQuality(JSONObject target, List<QualityConfig> qualityConfigs) {
        Range range;
        if (qualityConfigs == null || qualityConfigs.isEmpty()) {
            return;
        }
        JSONObject quality = new JSONObject();
        try {
            JSONArray config = new JSONArray();
            for (QualityConfig qualityConfig : qualityConfigs) {
                if (qualityConfig != null) {
                    try {
                        JSONObject item = new JSONObject();
                        item.put("name", qualityConfig.getCharacteristic().getValue());
                        // An explicit range wins over the config's default range.
                        if (qualityConfig.getRange() != null) {
                            range = qualityConfig.getRange();
                        } else {
                            range = qualityConfig.getDefaultRange();
                        }
                        // A range is sent only when both ends are set, as [min, max].
                        if (range != null && range.getMin() != null && range.getMax() != null) {
                            try {
                                JSONArray rangeJson = new JSONArray();
                                rangeJson.put(range.getMin());
                                rangeJson.put(range.getMax());
                                item.put("range", rangeJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        config.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // backgroundMatchColor goes on the quality object, not on the item, so with
                // several colour configs the last one with a non-null colour wins; null entries
                // fail instanceof and are skipped.
                if (qualityConfig instanceof ColorQualityConfig) {
                    putPadColor(quality, "backgroundMatchColor", ((ColorQualityConfig) qualityConfig).getColor());
                }
            }
            // The config array may end up empty if every entry is null, yet the quality key is
            // still written.
            quality.put("config", config);
            target.put("quality", quality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

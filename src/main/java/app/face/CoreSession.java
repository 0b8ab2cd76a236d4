package app.face;

import app.meta.MetadataUtils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps calls to the native core and tracks ready, license and aborted state from the last
 * response.
 */
public final class CoreSession implements CoreListener {
    private boolean aborted;
    private boolean licenseError;
    private boolean ready;

    private void updateFlags(DetectorResponse detectorResponse) {
        if (detectorResponse == null) {
            return;
        }
        boolean isReady = false;
        // Index 5 marks a license error; indexes 1 and 3 mark the session as ready.
        int status = CoreStatus.resolve(detectorResponse.code);
        this.licenseError = status == 5;
        if (status == 1 || status == 3) {
            isReady = true;
        }
        this.ready = isReady;
    }

    public final DetectorResponse abort() {
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("abort session");
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("params: %s", "{\"abortSession\": true}"));
            long currentTimeMillis = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.Process, null, "{\"abortSession\": true}");
            long currentTimeMillis2 = System.currentTimeMillis();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Core process time %s ms", Long.valueOf(currentTimeMillis2 - currentTimeMillis)));
            // Responses longer than 3000 characters are cut off before logging to keep log lines
            // bounded.
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result abort session: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        updateFlags(detectorResponse);
        return detectorResponse;
    }

    public final DetectorResponse addDataToPackage(byte[] bArr) {
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("core add data to package");
        DetectorResponse detectorResponse = null;
        // When the core is unavailable nothing is sent and null is returned.
        if (!CoreLoader.isCoreMissing()) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("dataName", "processingVideo");
                // A null buffer is reported as 0 bytes.
                jSONObject.put("sizeBytes", bArr != null ? bArr.length : 0);
            } catch (JSONException e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            }
            long currentTimeMillis = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.AddDataToPackage, bArr, jSONObject.toString());
            long currentTimeMillis2 = System.currentTimeMillis();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Core process time %s ms", Long.valueOf(currentTimeMillis2 - currentTimeMillis)));
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result add data to package: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        return detectorResponse;
    }

    public final DetectorResponse finalizePackage() {
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("core finalize package");
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            long currentTimeMillis = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.FinalizePackage, null, null);
            long currentTimeMillis2 = System.currentTimeMillis();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Core process time %s ms", Long.valueOf(currentTimeMillis2 - currentTimeMillis)));
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result finalize package: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        return detectorResponse;
    }

    public final boolean isAborted() {
        return this.aborted;
    }

    public final boolean isLicenseError() {
        return this.licenseError;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void markAborted() {
        this.aborted = true;
    }

    public final DetectorResponse processFrame(ByteBuffer byteBuffer, String str) {
        // array() throws for buffers without an accessible backing array, such as direct buffers.
        byte[] array = byteBuffer.array();
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            // The core takes frames padded to a multiple of 4 bytes; e.g. 10 bytes become 12, with
            // zeros added at the end.
            if (array != null && array.length % 4 != 0) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Frame buffer length is not a multiple of 4");
                ByteBuffer wrap = ByteBuffer.wrap(new byte[(4 - (array.length % 4)) + array.length]);
                wrap.put(array);
                array = wrap.array();
            }
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Frame params: %s", str));
            long currentTimeMillis = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.Process, array, str);
            long currentTimeMillis2 = System.currentTimeMillis();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Performance: Core process time %s ms", Long.valueOf(currentTimeMillis2 - currentTimeMillis)));
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        // Flags are updated even for a null response, but updateFlags ignores null so they keep
        // their old values.
        updateFlags(detectorResponse);
        return detectorResponse;
    }

    public final DetectorResponse startSession(CoreResponse coreResponse, int i, LivenessSettings livenessSettings) {
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            JSONObject jSONObject = new JSONObject();
            try {
                if (coreResponse != null) {
                    // The server response JSON is used as the base, so its config and metadata are
                    // kept and only the keys below are overwritten.
                    jSONObject = new JSONObject(coreResponse.rawJson);
                }
                JSONObject optJSONObject = jSONObject.optJSONObject("config");
                if (optJSONObject == null) {
                    optJSONObject = new JSONObject();
                    jSONObject.put("config", optJSONObject);
                }
                // the scenario value is 1-based and 0 is not allowed
                if (i == 0) {
                    throw null;
                }
                optJSONObject.put("scenario", i - 1);
                // Width and height are swapped on purpose; the settings' height goes into
                // frameWidth.
                optJSONObject.put("frameWidth", livenessSettings.getHeightPx());
                optJSONObject.put("frameHeight", livenessSettings.getWidthPx());
                optJSONObject.put("fov", livenessSettings.getScale());
                optJSONObject.put("focalLength", livenessSettings.getThreshold());
                optJSONObject.put("numChannels", 3);
                optJSONObject.put("rotationAngle", livenessSettings.getTimeout());
                optJSONObject.put("debugOutput", true);
                if (livenessSettings.getRetryCount() != null) {
                    optJSONObject.put("minBrightness", livenessSettings.getRetryCount());
                }
                if (livenessSettings.getQuality() != null) {
                    optJSONObject.put("minHoldStillFraction", livenessSettings.getQuality());
                }
                if (livenessSettings.getScore() != null) {
                    optJSONObject.put("messageQueueSize", livenessSettings.getScore());
                }
                if (livenessSettings.getPitch() != null) {
                    // Seconds are turned into whole milliseconds; e.g. 1.5 becomes 1500.
                    optJSONObject.put("holdStillNormalTimeoutMs", (int) (livenessSettings.getPitch().floatValue() * 1000.0f));
                }
                if (livenessSettings.getConfidence() != null) {
                    optJSONObject.put("normalTimeoutMs", (int) (livenessSettings.getConfidence().floatValue() * 1000.0f));
                }
                JSONObject optJSONObject2 = jSONObject.optJSONObject("metadata");
                if (optJSONObject2 == null) {
                    optJSONObject2 = new JSONObject();
                    jSONObject.put("metadata", optJSONObject2);
                }
                MetadataUtils.fillMetadata(livenessSettings.getSharpness(), livenessSettings.getResultCode(), optJSONObject2, com.ralnevio.facesdk.FaceSdk.getInstance().u());
            } catch (JSONException e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            }
            String jSONObject2 = jSONObject.toString();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Start new session with: " + jSONObject2);
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.StartNewSession, null, jSONObject2);
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Start new session result: " + detectorResponse);
        }
        updateFlags(detectorResponse);
        // A new session always starts not ready, whatever the start response reported.
        this.ready = false;
        return detectorResponse;
    }
}

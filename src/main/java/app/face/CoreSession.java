/*
 * Drives one native liveness session through NativeBridgeHolder. startSession sends a merged JSON
 * config, processFrame feeds camera frames, addDataToPackage and finalizePackage build the output
 * package, and abort ends the session. Every call is skipped, returning null, when CoreLoader
 * reports the native core missing. Responses from startSession, processFrame and abort update the
 * ready and licenseError flags through updateFlags; the aborted flag is separate.
 */
package app.face;

import app.meta.MetadataUtils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreSession implements CoreListener {
    /**
     * Set only by markAborted; no native call changes it.
     */
    private boolean aborted;
    private boolean licenseError;
    private boolean ready;

    /**
     * A null response keeps both flags as they were. Otherwise licenseError is true only when
     * CoreStatus.resolve gives 5, and ready only when it gives 1 or 3; any other status clears
     * both.
     */
    private void updateFlags(DetectorResponse detectorResponse) {
        if (detectorResponse == null) {
            return;
        }
        boolean isReady = false;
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
        // The abort request is a fixed JSON object sent with the Process command and no frame
        // data.
        if (!CoreLoader.isCoreMissing()) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("params: %s", "{\"abortSession\": true}"));
            long startTime = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.Process, null, "{\"abortSession\": true}");
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Core process time %s ms", System.currentTimeMillis() - startTime));
            // The logged result is cut to its first 3000 characters to bound log size; the
            // response itself is returned whole.
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result abort session: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        // Called even when the core is missing; the null response then leaves the flags unchanged.
        updateFlags(detectorResponse);
        return detectorResponse;
    }

    public final DetectorResponse addDataToPackage(byte[] data) {
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("core add data to package");
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            JSONObject json = new JSONObject();
            try {
                json.put("dataName", "processingVideo");
                // A null data array is reported as 0 bytes and passed on as null.
                json.put("sizeBytes", data != null ? data.length : 0);
            } catch (JSONException e) {
                // On a JSON error the command still runs with whatever keys were written.
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            }
            long startTime = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.AddDataToPackage, data, json.toString());
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Core process time %s ms", System.currentTimeMillis() - startTime));
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result add data to package: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        // Unlike processFrame, the package calls return the response without updating the flags.
        return detectorResponse;
    }

    public final DetectorResponse finalizePackage() {
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("core finalize package");
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            long startTime = System.currentTimeMillis();
            // Finalize takes no data and no params.
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.FinalizePackage, null, null);
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Core process time %s ms", System.currentTimeMillis() - startTime));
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

    public final DetectorResponse processFrame(ByteBuffer frame, String params) {
        // array() returns the whole backing array, ignoring the buffer's position and limit, and
        // throws for a read-only or non-array-backed buffer.
        byte[] array = frame.array();
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            // Lengths that are not a multiple of 4 are padded with trailing zero bytes up to the
            // next multiple: a length of 10 has remainder 2 and grows to 4 - 2 + 10 = 12.
            if (array != null && array.length % 4 != 0) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Frame buffer length is not a multiple of 4");
                ByteBuffer padded = ByteBuffer.wrap(new byte[(4 - (array.length % 4)) + array.length]);
                // put copies the frame into the start of the zeroed array. Only the backing array
                // is used afterwards, so the buffer position left at the end does not matter.
                padded.put(array);
                array = padded.array();
            }
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Frame params: %s", params));
            long startTime = System.currentTimeMillis();
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.Process, array, params);
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Performance: Core process time %s ms", System.currentTimeMillis() - startTime));
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result: %s", (detectorResponse == null || detectorResponse.toString().length() <= 3000) ? detectorResponse : detectorResponse.toString().substring(0, 3000)));
        }
        updateFlags(detectorResponse);
        return detectorResponse;
    }

    public final DetectorResponse startSession(CoreResponse coreResponse, int scenario, LivenessSettings livenessSettings) {
        DetectorResponse detectorResponse = null;
        if (!CoreLoader.isCoreMissing()) {
            JSONObject json = new JSONObject();
            try {
                // When a CoreResponse is given, its rawJson becomes the base, so any keys it
                // already has in config or metadata are kept unless overwritten below.
                if (coreResponse != null) {
                    json = new JSONObject(coreResponse.rawJson);
                }
                JSONObject config = json.optJSONObject("config");
                if (config == null) {
                    config = new JSONObject();
                    json.put("config", config);
                }
                // the scenario value is 1-based and 0 is not allowed
                if (scenario == 0) {
                    // This NullPointerException is not a JSONException, so it escapes the catch
                    // below and startSession throws.
                    throw new NullPointerException();
                }
                // Sent 0-based: scenario 3 becomes 2.
                config.put("scenario", scenario - 1);
                config.put("frameWidth", livenessSettings.getHeightPx());
                config.put("frameHeight", livenessSettings.getWidthPx());
                config.put("fov", livenessSettings.getFov());
                config.put("focalLength", livenessSettings.getFocalLength());
                // Channel count and debug output are fixed; the other values come from the
                // settings.
                config.put("numChannels", 3);
                config.put("rotationAngle", livenessSettings.getRotationAngle());
                config.put("debugOutput", true);
                // Optional settings left null are left out of config.
                if (livenessSettings.getMinBrightness() != null) {
                    config.put("minBrightness", livenessSettings.getMinBrightness());
                }
                if (livenessSettings.getMinHoldStillFraction() != null) {
                    config.put("minHoldStillFraction", livenessSettings.getMinHoldStillFraction());
                }
                if (livenessSettings.getMessageQueueSize() != null) {
                    config.put("messageQueueSize", livenessSettings.getMessageQueueSize());
                }
                if (livenessSettings.getHoldStillNormalTimeout() != null) {
                    // Seconds become whole milliseconds, truncated: 1.5 gives 1500 and 0.0005
                    // gives 0.
                    config.put("holdStillNormalTimeoutMs", (int) (livenessSettings.getHoldStillNormalTimeout() * 1000.0f));
                }
                if (livenessSettings.getNormalTimeout() != null) {
                    config.put("normalTimeoutMs", (int) (livenessSettings.getNormalTimeout() * 1000.0f));
                }
                JSONObject metadata = json.optJSONObject("metadata");
                if (metadata == null) {
                    metadata = new JSONObject();
                    json.put("metadata", metadata);
                }
                MetadataUtils.fillMetadata(livenessSettings.getDpi(), livenessSettings.getVersionCode(), metadata, com.ralnevio.facesdk.FaceSdk.getInstance().getContext());
            } catch (JSONException e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            }
            String params = json.toString();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Start new session with: " + params);
            detectorResponse = NativeBridgeHolder.getInstance().execute(null, NativeCommand.StartNewSession, null, params);
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Start new session result: " + detectorResponse);
        }
        // licenseError still follows the response, but ready is forced false afterwards, so after
        // a start only a later processFrame or abort can set it.
        updateFlags(detectorResponse);
        this.ready = false;
        return detectorResponse;
    }
}

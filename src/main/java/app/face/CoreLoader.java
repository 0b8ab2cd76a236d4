package app.face;

import android.content.Context;
import android.util.Base64;

import app.ui.theme.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guards every native call and runs the licence check through the core.
 */
abstract class CoreLoader {

    /**
     * True when no NativeBridge could be made, that is when the liveness core is absent.
     */
    static boolean isCoreMissing() {
        // Each native call in this class is preceded by this check.
        return NativeBridgeHolder.getInstance() == null;
    }

    /**
     * Sends the licence with the resource bytes as SetLicense; returns the raw core response, or
     * null when the core is missing or gives none.
     */
    static DetectorResponse checkLicense(Context context, InitConfig config, byte[] resourceDat) {
        if (isCoreMissing()) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing licence leaves
            // "license" out entirely.
            params.put("license", config.getLicense() == null ? null : Base64.encodeToString(config.getLicense(), Base64.NO_WRAP));
            // resourceDat must not be null, because its length is read here.
            params.put("resourceDatSize", resourceDat.length);
        } catch (JSONException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        // The resource bytes travel beside the JSON, which states only their size.
        return NativeBridgeHolder.getInstance().execute(context, NativeCommand.SetLicense, resourceDat, params.toString());
    }
}

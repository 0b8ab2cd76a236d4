package app.meta;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes device and app metadata into a request's JSON.
 */
public abstract class MetadataUtils {
    /**
     * Fills target in place (a new object when it is null) and returns it; a null int is skipped.
     */
    public static JSONObject fillMetadata(Integer dpi, Integer versionCode, JSONObject target, Context context) {
        // Writes into the caller's own object, so keys of the same names that it already held are
        // overwritten.
        JSONObject metadata = target != null ? target : new JSONObject();
        try {
            metadata.put("platform", "android");
            metadata.put("osVersion", Build.VERSION.SDK_INT);
            metadata.put("model", Build.MODEL);
            if (dpi != null) metadata.put("dpi", dpi);
            if (versionCode != null) metadata.put("code", versionCode);
            if (context != null) metadata.put("app", context.getPackageName());
        } catch (JSONException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        return metadata;
    }
}

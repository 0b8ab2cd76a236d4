/*
 * Holds the outcome of a license check, starting at LICENSE_CORRUPTED, invalid and "Not checked",
 * and updates it from the core's JSON reply. Null, empty or unparsable text, or a reply with no
 * license object, leaves all three defaults in place.
 */
package app.face;

import constants.LicenseErrorCode;
import org.json.JSONException;
import org.json.JSONObject;

final class LicenseInfo {
    private String licenseMessage;
    private boolean licenseValid;
    private LicenseErrorCode licenseCode;

    protected LicenseInfo() {
        licenseCode = LicenseErrorCode.LICENSE_CORRUPTED;
        licenseValid = false;
        licenseMessage = "Not checked";
    }

    final LicenseErrorCode getLicenseCode() {
        return this.licenseCode;
    }

    public final String getLicenseMessage() {
        return this.licenseMessage;
    }

    public final boolean isLicenseValid() {
        return this.licenseValid;
    }

    public final void parseLicense(final String sdkResponse) {
        if (sdkResponse == null || sdkResponse.isEmpty()) {
            return;
        }

        final JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(sdkResponse);
        } catch (final JSONException e) {
            return;
        }

        final JSONObject license = jsonResponse.optJSONObject("license");
        if (license == null) {
            return;
        }

        this.licenseMessage = license.optString("message", "Not checked");
        this.licenseValid = license.optBoolean("status", false);

        final LicenseErrorCode[] values = LicenseErrorCode.values();
        // A missing errorCode falls back to LICENSE_CORRUPTED's ordinal, and the number is used as
        // an index into the enum's declared order.
        final int licenseCodeInt = license.optInt("errorCode", LicenseErrorCode.LICENSE_CORRUPTED.ordinal());

        // An index at or beyond the enum size keeps the previous code.
        if (licenseCodeInt < values.length) {
            this.licenseCode = values[licenseCodeInt];
        }
    }
}

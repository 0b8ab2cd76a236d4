/*
 * Drives the native core through three static entry points, each of which runs a NativeCommand
 * through NativeBridgeHolder. initialize checks that the core and the bundled resource file are
 * present, checks the license when a config is given, then runs Init and reports through the
 * listener. isInitialized records a passed license check and is cleared by deinitialize. Status
 * codes go through CoreStatus.resolve, where only 1 counts as success.
 */
package app.face;

import app.ui.theme.InitConfig;

import constants.InitErrorCode;
import errors.InitError;
import errors.LicenseError;
import listeners.InitListener;
import storage.AssetReader;
import android.content.Context;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FaceSdk {

    /**
     * Set true only after a license check passes in initialize, and reset to false by
     * deinitialize.
     */
    public static boolean isInitialized;
    /**
     * Set true on entry to each entry point and set false after its native step.
     */
    public static boolean isProcessing;

    public static void initialize(final Context context,
                                  final InitConfig config,
                                  final InitListener listener) {
        isProcessing = true;
        InitError response;
        // A missing core skips every further step and reports MISSING_CORE through the final
        // onInit call.
        if (CoreLoader.isCoreMissing()) {
            response = new InitError(InitErrorCode.MISSING_CORE);
        } else {
            // If the asset cannot be read, the result is null, which yields RESOURCE_DAT_ABSENT.
            final byte[] resourcesDat = AssetReader.readBytes(context, "Regula/faceSdkResource.dat");
            if (resourcesDat == null) {
                response = new InitError(InitErrorCode.RESOURCE_DAT_ABSENT);
            } else {
                // With a null config, the license check is skipped and isInitialized keeps its
                // earlier value.
                if (config != null) {
                    final DetectorResponse licenseResponse = CoreLoader.checkLicense(context, config, resourcesDat);
                    // A null license response is reported like a missing core.
                    if (licenseResponse == null) {
                        listener.onInit(false, new InitError(InitErrorCode.MISSING_CORE));
                        return;
                    }

                    final LicenseInfo licenseInfo = new LicenseInfo();
                    // Starts from the defaults LICENSE_CORRUPTED, invalid and "Not checked", and
                    // overwrites only what the reply's license object provides.
                    licenseInfo.parseLicense(licenseResponse.response);

                    // Status 7 is tested first, so it is reported as UNAVAILABLE rather than
                    // BAD_LICENSE.
                    if (CoreStatus.resolve(licenseResponse.code) == 7) {
                        final LicenseError licenseError = new LicenseError(licenseInfo.getLicenseCode(), licenseInfo.getLicenseMessage());
                        listener.onInit(false, new InitError(InitErrorCode.UNAVAILABLE, licenseError));
                        return;
                    }
                    // Any status other than 1, or a license flagged invalid, yields BAD_LICENSE
                    // with the parsed code and message.
                    if (CoreStatus.resolve(licenseResponse.code) != 1 || !licenseInfo.isLicenseValid()) {
                        final LicenseError licenseError = new LicenseError(licenseInfo.getLicenseCode(), licenseInfo.getLicenseMessage());
                        listener.onInit(false, new InitError(InitErrorCode.BAD_LICENSE, licenseError));
                        return;
                    }
                    isInitialized = true;
                }

                // once a license check has succeeded, Init gets no resource data
                byte[] resource = isInitialized ? null : resourcesDat;
                DetectorResponse initResponse;
                // The core is checked again before Init; if it is missing, initResponse stays null
                // and MISSING_CORE is reported.
                if (CoreLoader.isCoreMissing()) {
                    initResponse = null;
                } else {
                    String initParams;
                    // initParams gives the core the resource size, for example
                    // {"resourceDatSize":2048} for a 2048-byte file; without resource data it is
                    // null.
                    if (resource != null) {
                        final JSONObject json = new JSONObject();
                        try {
                            json.put("resourceDatSize", resource.length);
                        } catch (final JSONException e) {
                            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
                        }
                        initParams = json.toString();
                    } else {
                        initParams = null;
                    }
                    final long timeBefore = System.currentTimeMillis();

                    initResponse = NativeBridgeHolder.getInstance().execute(
                            null,
                            NativeCommand.Init,
                            resource,
                            initParams
                    );

                    final long timeAfter = System.currentTimeMillis();
                    com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Init result, " + (timeAfter - timeBefore) + " ms: " + initResponse);
                }

                isProcessing = false;
                if (initResponse != null) {
                    // Only status 1 succeeds, and then the error passed is null; any other status
                    // gives INTERNAL_CORE_ERROR.
                    final boolean success = CoreStatus.resolve(initResponse.code) == 1;
                    listener.onInit(success, !success ? new InitError(InitErrorCode.INTERNAL_CORE_ERROR) : null);
                    return;
                }
                response = new InitError(InitErrorCode.MISSING_CORE);
            }
        }

        listener.onInit(false, response);
    }

    public static DetectorResponse processCompareFaces(String params) {
        NativeCommand command = NativeCommand.CompareFaces;

        isProcessing = true;

        final DetectorResponse returnResults;

        if (CoreLoader.isCoreMissing()) {
            // A missing core returns null without calling native code.
            returnResults = null;
        } else {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Process params: %s for command %s", params, command.name()));
            final long timeBefore = System.currentTimeMillis();
            // CompareFaces gets no byte payload; the params string is its only input.
            returnResults = NativeBridgeHolder.getInstance().execute(null, command, null, params);
            final long timeAfter = System.currentTimeMillis();
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Performance: process time %s ms for command %s", timeAfter - timeBefore, command.name()));
            // Logs at most the first 3000 characters of the result text.
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Result: %s", returnResults != null && returnResults.toString().length() > 3000 ? returnResults.toString().substring(0, 3000) : returnResults));
        }

        isProcessing = false;

        return returnResults;
    }

    public static boolean deinitialize() {
        {
            isProcessing = true;

            DetectorResponse response = null;
            // Free runs only when the core is present, and the bridge instance is then reset.
            if (!CoreLoader.isCoreMissing()) {
                final long timeBefore = System.currentTimeMillis();
                response = NativeBridgeHolder.getInstance().execute(
                        null, NativeCommand.Free, null, null);
                final long timeAfter = System.currentTimeMillis();
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Deinit result: " + response);
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Deinit time, ms: " + (timeAfter - timeBefore));
                NativeBridgeHolder.reset();
            }

            isProcessing = false;
            // isInitialized is cleared even when the core is missing.
            isInitialized = false;
            if (response != null) {
                // Returns true only when Free returned status 1; a missing core returns false.
                return CoreStatus.resolve(response.code) == 1;
            }

            return false;
        }
    }
}

package com.ralnevio.facesdk;

import app.config.SessionConfig;
import app.ui.theme.ScreenStyleApplier;
import callback.ResultCallback;
import core.LocalizationSource;
import listeners.ProcessStatusListener;
import results.LivenessResponse;
import util.AppContextProvider;
import utils.Logger;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The SDK singleton: what the host app sets (service URL, callbacks, listeners, network config,
 * customization) and what the screens read back.
 */
public final class FaceSdk {
    /**
     * Built when the class loads, so every screen and the host app share this one instance.
     */
    private static final FaceSdk INSTANCE = new FaceSdk();

    public final Logger logger = new Logger();
    public String serviceUrl;
    public WeakReference<SessionConfig> networkConfig;
    public ResultCallback resultCallback;
    public ProcessStatusListener processStatusListener;
    public Reference uploadListenerRef;
    public Reference uploadProgressListenerRef;
    public boolean captureInProgress;
    public Object currentSession;
    public Reference activityRef;
    private String videoFileName;
    private final Customization customization = new Customization();

    public static FaceSdk getInstance() {
        return INSTANCE;
    }

    /**
     * The application context.
     */
    public Context getContext() {
        return AppContextProvider.getContext();
    }

    public Customization getCustomization() {
        return customization;
    }

    public Reference getActivityRef() {
        return activityRef;
    }

    /**
     * The string for resId in the context's locale.
     */
    public String getMessage(Context context, LocalizationSource localization, int resId) {
        return context.getString(resId);
    }

    public void setVideoFileName(String name) {
        videoFileName = name;
    }

    /**
     * Hands a liveness result to the host's callback once and clears the capture state.
     */
    public void deliverResult(LivenessResponse response) {
        // The callback is taken and cleared first, so a second delivery, even one made from inside
        // onResult, finds null and reports nothing.
        ResultCallback callback = resultCallback;
        resultCallback = null;
        // The capture state is reset before the host runs, so a capture the host starts from
        // onResult is not wiped afterwards.
        captureInProgress = false;
        clearSession();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    /**
     * Leaves the callback and captureInProgress as they are; deliverResult resets those itself.
     */
    public void clearSession() {
        currentSession = null;
        videoFileName = null;
    }

    /**
     * Tells the host app's receivers that the capture screen is closing.
     */
    public void sendFinishBroadcast(Context context) {
        // setPackage limits the broadcast to receivers in the app's own package.
        context.sendBroadcast(new Intent("com.ralnevio.facesdk.FINISH").setPackage(context.getPackageName()));
    }

    /**
     * The screens' style, re-applied on every new value, and the result layout customization.
     */
    public static final class Customization {
        /**
         * The style starts from a built default, so observers always get a value; the layout
         * customization stays null until one is posted.
         */
        private final MutableLiveData<ScreenStyleApplier> style = new MutableLiveData<>(new ScreenStyleApplier.StyleBuilder().build());
        private final MutableLiveData<JSONObject> customization = new MutableLiveData<>();

        public MutableLiveData<ScreenStyleApplier> getStyle() {
            return style;
        }

        public MutableLiveData<JSONObject> getCustomization() {
            return customization;
        }
    }
}

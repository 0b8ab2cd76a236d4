/*
 * Carries the liveness screen's settings through an Android Parcel, on top of the session settings
 * the parent class handles. A Builder fills one private instance field by field, and build returns
 * that same instance. writeToParcel and the Parcel constructor must keep the same order: parent
 * fields, locale, fragment class, step count then each step name, screen position, attempts,
 * upload mode, token. Enums travel as their names and are read back with valueOf.
 */
package config;

import app.enums.ScreenPosition;
import app.ui.theme.SessionConfiguration;
import model.Orientation;
import model.ScreenStep;
import ui.LivenessFragment;
import ui.UiFragment;

import android.os.Parcel;

/**
 * The liveness screen's "configuration" extra.
 */
public final class LivenessConfiguration extends SessionConfiguration {
    /**
     * Android rebuilds the object through this CREATOR, which goes through the private Parcel
     * constructor.
     */
    public static final Creator<LivenessConfiguration> CREATOR = new Creator<LivenessConfiguration>() {
        @Override
        public LivenessConfiguration createFromParcel(Parcel in) {
            return new LivenessConfiguration(in);
        }

        @Override
        public LivenessConfiguration[] newArray(int size) {
            return new LivenessConfiguration[size];
        }
    };

    private String locale;
    private Class<? extends LivenessFragment> fragmentClass;
    private ScreenStep[] skipSteps = new ScreenStep[0];
    private ScreenPosition screenPosition = ScreenPosition.ACTIVE;
    /**
     * Defaults to 0, which by getMaxAttempts's rule means unlimited retries.
     */
    private int maxAttempts;
    private ScreenMode uploadMode = ScreenMode.SYNCHRONOUS_UPLOAD;
    private String uploadToken;

    /**
     * Private, so instances come only from the Builder or from a Parcel.
     */
    private LivenessConfiguration() {
    }

    private LivenessConfiguration(Parcel in) {
        // The parent reads its fields first, matching writeToParcel calling super.writeToParcel
        // before writing anything else.
        super(in);
        locale = in.readString();
        fragmentClass = (Class<? extends LivenessFragment>) in.readSerializable();
        // The count written first sizes the array: a count of 2 means the next two strings are
        // step names.
        skipSteps = new ScreenStep[in.readInt()];
        for (int i = 0; i < skipSteps.length; i++) {
            // Enum.valueOf throws IllegalArgumentException for a name with no matching constant.
            skipSteps[i] = ScreenStep.valueOf(in.readString());
        }
        screenPosition = ScreenPosition.valueOf(in.readString());
        maxAttempts = in.readInt();
        uploadMode = ScreenMode.valueOf(in.readString());
        uploadToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(locale);
        // Class is Serializable, so the fragment class can be written as a serializable value.
        out.writeSerializable(fragmentClass);
        out.writeInt(skipSteps.length);
        // Steps are written by name, so skipSteps, screenPosition and uploadMode must be non-null
        // when this runs.
        for (ScreenStep step : skipSteps) {
            out.writeString(step.name());
        }
        out.writeString(screenPosition.name());
        out.writeInt(maxAttempts);
        out.writeString(uploadMode.name());
        out.writeString(uploadToken);
    }

    public String getLocale() {
        return locale;
    }

    public Class<? extends LivenessFragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this configuration.
     */
    public ScreenStep[] getSkipSteps() {
        return skipSteps;
    }

    public ScreenPosition getScreenPosition() {
        return screenPosition;
    }

    /**
     * 0 or less means unlimited retries.
     */
    public int getMaxAttempts() {
        return maxAttempts;
    }

    public ScreenMode getUploadMode() {
        return uploadMode;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public static final class Builder {
        /**
         * The builder holds one instance from the start and build returns it without a copy, so
         * setters called after build still change it.
         */
        private final LivenessConfiguration configuration = new LivenessConfiguration();

        public Builder setOrientations(Orientation... orientations) {
            // The orientations, camera and visibility fields belong to the parent and are set
            // directly; the varargs array is stored as given.
            configuration.orientations = orientations;
            return this;
        }

        public Builder setCameraId(int cameraId) {
            configuration.cameraId = cameraId;
            return this;
        }

        public Builder setControlsVisible(boolean controlsVisible) {
            configuration.controlsVisible = controlsVisible;
            return this;
        }

        public Builder setLightButtonVisible(boolean lightButtonVisible) {
            configuration.lightButtonVisible = lightButtonVisible;
            return this;
        }

        public Builder setSwapButtonVisible(boolean swapButtonVisible) {
            configuration.swapButtonVisible = swapButtonVisible;
            return this;
        }

        public Builder setHeaderVisible(boolean headerVisible) {
            configuration.headerVisible = headerVisible;
            return this;
        }

        public Builder setUiClass(Class<? extends UiFragment> uiClass) {
            configuration.uiClass = uiClass;
            return this;
        }

        public Builder setLocale(String locale) {
            configuration.locale = locale;
            return this;
        }

        public Builder setFragmentClass(Class<? extends LivenessFragment> fragmentClass) {
            configuration.fragmentClass = fragmentClass;
            return this;
        }

        /**
         * Called with no arguments, this stores an empty array.
         */
        public Builder setSkipSteps(ScreenStep... skipSteps) {
            configuration.skipSteps = skipSteps;
            return this;
        }

        public Builder setScreenPosition(ScreenPosition screenPosition) {
            configuration.screenPosition = screenPosition;
            return this;
        }

        public Builder setMaxAttempts(int maxAttempts) {
            configuration.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setUploadMode(ScreenMode uploadMode) {
            configuration.uploadMode = uploadMode;
            return this;
        }

        public Builder setUploadToken(String uploadToken) {
            configuration.uploadToken = uploadToken;
            return this;
        }

        public LivenessConfiguration build() {
            return configuration;
        }
    }
}

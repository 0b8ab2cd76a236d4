/*
 * Describes a capture screen's options and moves them through a Parcel. The Builder fills a single
 * instance, which build returns. writeToParcel emits the fields in a fixed order: ints, booleans
 * as strings, classes as Serializables, optional values after an int flag, and enums by name. The
 * reading creator has to follow that same order. Fields the Builder does not set keep the defaults
 * declared here.
 */
package app.ui.theme;

import app.enums.ScreenPosition;
import config.ScreenMode;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A capture screen's options; parcels in the order ScreenConfigCreator reads.
 */
public final class ScreenConfig implements Parcelable {
    public static final Creator<ScreenConfig> CREATOR = new ScreenConfigCreator();

    private int requestCode;
    private boolean soundEnabled;
    /**
     * The close button is shown unless a builder turns it off; the other booleans start false.
     */
    private boolean closeButtonVisible = true;
    private boolean autoCapture;
    private boolean flashEnabled;
    private Class cameraActivity;
    /**
     * Boxed so that having no style can be told apart from any resource id, which is what the flag
     * written before it records.
     */
    private Integer style;
    private int timeout;
    private boolean vibrationEnabled;
    private Class resultActivity;
    /**
     * These non-null defaults matter, because writeToParcel calls name() on screenMode and
     * screenPosition, and a null stored through a setter would throw there.
     */
    private ScreenMode screenMode = ScreenMode.SYNCHRONOUS_UPLOAD;
    private String title;
    private Bundle extras;
    private ScreenPosition screenPosition = ScreenPosition.ACTIVE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(requestCode);
        out.writeString(String.valueOf(soundEnabled));
        out.writeString(String.valueOf(closeButtonVisible));
        out.writeString(String.valueOf(autoCapture));
        out.writeString(String.valueOf(flashEnabled));
        out.writeSerializable(cameraActivity);
        // Flag 1 followed by the style int, or 0 alone; for example, style 42 writes 1 then 42,
        // while a null style writes just 0.
        out.writeInt(style != null ? 1 : 0);
        if (style != null) {
            out.writeInt(style);
        }
        out.writeInt(timeout);
        out.writeString(String.valueOf(vibrationEnabled));
        out.writeSerializable(resultActivity);
        // Enums go out as their constant names rather than ordinals.
        out.writeString(screenMode.name());
        // Written without a presence flag, so a null title goes to writeString as is.
        out.writeString(title);
        // Same flag scheme as the style, used here for the optional extras Bundle.
        out.writeInt(extras != null ? 1 : 0);
        if (extras != null) {
            out.writeBundle(extras);
        }
        out.writeString(screenPosition.name());
    }

    public static final class Builder {
        /**
         * build returns this same instance, so setter calls made after build change a config that
         * has already been built.
         */
        private final ScreenConfig config = new ScreenConfig();

        /**
         * Reads the style resource id only when the flag before it is not 0.
         */
        static Builder readOptionalStyle(Builder builder, int flag, Parcel in) {
            // The caller has already read the flag just before this call; when the flag is not 0,
            // the style int follows it in the parcel.
            return flag != 0 ? builder.setStyle(in.readInt()) : builder;
        }

        /**
         * Reads the extras only when the flag before them is not 0.
         */
        static Builder readOptionalExtras(Builder builder, int flag, Parcel in) {
            // Passes this class's class loader to readBundle, for use when the Bundle's contents
            // are unparcelled.
            return flag != 0 ? builder.setExtras(in.readBundle(ScreenConfig.class.getClassLoader())) : builder;
        }

        public Builder setRequestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public Builder setSoundEnabled(boolean soundEnabled) {
            config.soundEnabled = soundEnabled;
            return this;
        }

        public Builder setCloseButtonVisible(boolean closeButtonVisible) {
            config.closeButtonVisible = closeButtonVisible;
            return this;
        }

        public Builder setAutoCapture(boolean autoCapture) {
            config.autoCapture = autoCapture;
            return this;
        }

        public Builder setFlashEnabled(boolean flashEnabled) {
            config.flashEnabled = flashEnabled;
            return this;
        }

        public Builder setCameraActivity(Class cameraActivity) {
            config.cameraActivity = cameraActivity;
            return this;
        }

        public Builder setStyle(Integer style) {
            config.style = style;
            return this;
        }

        public Builder setTimeout(int timeout) {
            config.timeout = timeout;
            return this;
        }

        public Builder setVibrationEnabled(boolean vibrationEnabled) {
            config.vibrationEnabled = vibrationEnabled;
            return this;
        }

        public Builder setResultActivity(Class resultActivity) {
            config.resultActivity = resultActivity;
            return this;
        }

        public Builder setScreenMode(ScreenMode screenMode) {
            config.screenMode = screenMode;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            config.extras = extras;
            return this;
        }

        public Builder setScreenPosition(ScreenPosition screenPosition) {
            config.screenPosition = screenPosition;
            return this;
        }

        public ScreenConfig build() {
            return config;
        }
    }
}

/*
 * Carries a dialog screen's settings across a Parcel. The Builder fills a fresh instance field by
 * field, and writeToParcel writes the fields in a fixed order that the reading side has to follow
 * exactly. Booleans go out as the strings "true"/"false", the activity class as a Serializable,
 * and the nested ScreenConfig behind an int presence flag.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a dialog screen looks; parcels in the order DialogSettingsCreator reads.
 */
public final class DialogSettings implements Parcelable {
    public static final Creator<DialogSettings> CREATOR = new DialogSettingsCreator();

    private int requestCode;
    private boolean cancelable;
    private boolean titleVisible;
    private boolean dimEnabled;
    private boolean fullscreen;
    private Class targetActivity;
    private ScreenConfig screenConfig;
    private float widthRatio;
    private float heightRatio;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(requestCode);
        // Each flag is written with String.valueOf, so the reader has to parse text here rather
        // than read an int.
        out.writeString(String.valueOf(cancelable));
        out.writeString(String.valueOf(titleVisible));
        out.writeString(String.valueOf(dimEnabled));
        out.writeString(String.valueOf(fullscreen));
        out.writeSerializable(targetActivity);
        // Presence flag: 1 followed by the ScreenConfig's own fields, or 0 with nothing after it.
        // readOptionalScreenConfig mirrors this on the way back in.
        out.writeInt(screenConfig != null ? 1 : 0);
        if (screenConfig != null) {
            screenConfig.writeToParcel(out, flags);
        }
        // The ratios come after the optional ScreenConfig block, so a reader that misjudges that
        // block reads them from the wrong position.
        out.writeFloat(widthRatio);
        out.writeFloat(heightRatio);
    }

    public static final class Builder {
        /**
         * build hands back this same instance, so setters called after build still change the
         * built settings.
         */
        private final DialogSettings settings = new DialogSettings();

        /**
         * Reads the screen config from the parcel only when the flag before it is not 0.
         */
        static Builder readOptionalScreenConfig(Builder builder, int flag, Parcel in) {
            // The caller has already read the flag, so this has to run right after that int and
            // before the width ratio is read. For example, flag 1 consumes a whole ScreenConfig
            // here, while flag 0 consumes nothing.
            return flag != 0 ? builder.setScreenConfig(ScreenConfig.CREATOR.createFromParcel(in)) : builder;
        }

        public Builder setRequestCode(int requestCode) {
            settings.requestCode = requestCode;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            settings.cancelable = cancelable;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            settings.titleVisible = titleVisible;
            return this;
        }

        public Builder setDimEnabled(boolean dimEnabled) {
            settings.dimEnabled = dimEnabled;
            return this;
        }

        public Builder setFullscreen(boolean fullscreen) {
            settings.fullscreen = fullscreen;
            return this;
        }

        public Builder setTargetActivity(Class targetActivity) {
            settings.targetActivity = targetActivity;
            return this;
        }

        public Builder setScreenConfig(ScreenConfig screenConfig) {
            settings.screenConfig = screenConfig;
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            settings.widthRatio = widthRatio;
            return this;
        }

        public Builder setHeightRatio(float heightRatio) {
            settings.heightRatio = heightRatio;
            return this;
        }

        public DialogSettings build() {
            return settings;
        }
    }
}

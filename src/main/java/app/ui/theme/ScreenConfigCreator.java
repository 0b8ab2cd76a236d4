/*
 * Restores a ScreenConfig from a parcel by reading each value in the order it was written and
 * passing it to a ScreenConfig.Builder, with optional style and extras blocks read through builder
 * helpers.
 */
package app.ui.theme;

import app.enums.ScreenPosition;
import config.ScreenMode;

import android.os.Parcel;
import android.os.Parcelable;

final class ScreenConfigCreator
        implements Parcelable.Creator<ScreenConfig> {

    @Override
    public final ScreenConfig[] newArray(int n) {
        return new ScreenConfig[n];
    }

    @Override
    public final ScreenConfig createFromParcel(Parcel in) {
        // These leading values are written first but applied to the builder last.
        int requestCode = in.readInt();
        // These booleans are stored as strings; Boolean.parseBoolean turns anything other than
        // "true", ignoring case, into false.
        boolean soundEnabled = Boolean.parseBoolean(in.readString());
        boolean closeButtonVisible = Boolean.parseBoolean(in.readString());
        ScreenConfig.Builder builder = new ScreenConfig.Builder()
                .setAutoCapture(Boolean.parseBoolean(in.readString()))
                .setFlashEnabled(Boolean.parseBoolean(in.readString()))
                .setCameraActivity((Class) in.readSerializable());
        // The int argument is read before readOptionalStyle runs, and the chained setters read
        // only after it returns, so the style block sits between the activity class and the
        // timeout.
        builder = ScreenConfig.Builder.readOptionalStyle(builder, in.readInt(), in)
                .setTimeout(in.readInt())
                .setVibrationEnabled(Boolean.parseBoolean(in.readString()))
                .setResultActivity((Class) in.readSerializable())
                .setScreenMode(ScreenMode.valueOf(in.readString()))
                .setTitle(in.readString());
        // ScreenPosition.valueOf here, like ScreenMode.valueOf above, needs the exact constant
        // name; an unknown name throws IllegalArgumentException and a null string throws
        // NullPointerException.
        return ScreenConfig.Builder.readOptionalExtras(builder, in.readInt(), in)
                .setScreenPosition(ScreenPosition.valueOf(in.readString()))
                .setSoundEnabled(soundEnabled)
                .setCloseButtonVisible(closeButtonVisible)
                .setRequestCode(requestCode)
                .build();
    }

}

/*
 * Restores DialogSettings from a parcel in a fixed order: an int request code, four booleans
 * stored as strings, a serialized activity class, an optional screen config, then width and height
 * ratios as floats.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogSettingsCreator
        implements Parcelable.Creator<DialogSettings> {

    @Override
    public final DialogSettings createFromParcel(Parcel in) {
        // Boolean.parseBoolean yields true only for "true", ignoring case, so any other string,
        // including null, becomes false.
        var builder = new DialogSettings.Builder()
                .setRequestCode(in.readInt())
                .setCancelable(Boolean.parseBoolean(in.readString()))
                .setTitleVisible(Boolean.parseBoolean(in.readString()))
                .setDimEnabled(Boolean.parseBoolean(in.readString()))
                .setFullscreen(Boolean.parseBoolean(in.readString()))
                .setTargetActivity((Class) in.readSerializable());
        // The int read here goes to readOptionalScreenConfig before either ratio is read, so
        // whatever that call consumes must sit before the two floats in the parcel.
        return DialogSettings.Builder.readOptionalScreenConfig(builder, in.readInt(), in)
                .setWidthRatio(in.readFloat())
                .setHeightRatio(in.readFloat())
                .build();
    }

    @Override
    public final DialogSettings[] newArray(int n) {
        return new DialogSettings[n];
    }

}

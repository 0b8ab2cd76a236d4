/*
 * Rebuilds DefaultSettings from a parcel without reading anything from it, returning a
 * builder-default instance; newArray sizes typed arrays.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

final class DefaultSettingsCreator
        implements Parcelable.Creator<DefaultSettings> {

    @Override
    public final DefaultSettings[] newArray(int n) {
        return new DefaultSettings[n];
    }

    @Override
    public final DefaultSettings createFromParcel(Parcel in) {
        return new DefaultSettings.Builder().build();
    }

}

package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings with nothing of their own: every instance holds the defaults.
 */
public final class DefaultSettings implements Parcelable {
    /**
     * The creator can rebuild an instance without reading anything, because the class holds no
     * state.
     */
    public static final Creator<DefaultSettings> CREATOR = new DefaultSettingsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, as the creator reads nothing.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    /**
     * Returns a new instance every time; all instances are alike.
     */
    public static final class Builder {
        public DefaultSettings build() {
            return new DefaultSettings();
        }
    }
}

/*
 * Base for capture-screen configurations that travel in a Parcel. The Parcel constructor reads
 * exactly the sequence writeToParcel writes: a length-prefixed array of orientation names, four
 * visibility flags as ints, the camera id, and the UI fragment class as a Serializable. Subclasses
 * get the defaults below from the no-argument constructor, and callers read the values through the
 * getters.
 */
package app.ui.theme;

import model.Orientation;
import ui.UiFragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every capture screen takes from its "configuration" extra.
 */
public abstract class SessionConfiguration implements Parcelable {
    /**
     * Starts empty rather than null, so writeToParcel can write the length and loop without a null
     * check.
     */
    protected Orientation[] orientations = new Orientation[0];
    protected boolean controlsVisible = true;
    protected boolean lightButtonVisible = true;
    protected boolean swapButtonVisible = true;
    protected boolean headerVisible = true;
    protected int cameraId = -1;
    protected Class<? extends UiFragment> uiClass;

    protected SessionConfiguration() {
    }

    protected SessionConfiguration(Parcel in) {
        // The count comes first so the loop knows how many names follow; for example, a count of 2
        // is followed by two names.
        orientations = new Orientation[in.readInt()];
        for (int i = 0; i < orientations.length; i++) {
            // Enum valueOf throws on a name it does not know.
            orientations[i] = Orientation.valueOf(in.readString());
        }
        controlsVisible = in.readInt() != 0;
        lightButtonVisible = in.readInt() != 0;
        swapButtonVisible = in.readInt() != 0;
        headerVisible = in.readInt() != 0;
        cameraId = in.readInt();
        // Unchecked cast: the class read back is not checked against UiFragment at this point.
        uiClass = (Class<? extends UiFragment>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(orientations.length);
        for (Orientation orientation : orientations) {
            out.writeString(orientation.name());
        }
        out.writeInt(controlsVisible ? 1 : 0);
        out.writeInt(lightButtonVisible ? 1 : 0);
        out.writeInt(swapButtonVisible ? 1 : 0);
        out.writeInt(headerVisible ? 1 : 0);
        out.writeInt(cameraId);
        out.writeSerializable(uiClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Orientation[] getOrientations() {
        return orientations;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public boolean isLightButtonVisible() {
        return lightButtonVisible;
    }

    public boolean isSwapButtonVisible() {
        return swapButtonVisible;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public int getCameraId() {
        return cameraId;
    }

    public Class<? extends UiFragment> getUiClass() {
        return uiClass;
    }
}

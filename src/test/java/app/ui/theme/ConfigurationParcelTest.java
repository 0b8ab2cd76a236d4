/*
 * Checks that configuration objects survive being written to a Parcel and read back through their
 * CREATOR. roundTrip writes a value, reads a copy, confirms that the creator consumed exactly the
 * bytes written, and then compares the marshalled bytes of both objects. A field that is written
 * but not read, or read in a different order, therefore fails the test. Fully populated
 * configurations and ones with optional parts left unset are both covered.
 */
package app.ui.theme;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.enums.ScreenPosition;
import config.LivenessConfiguration;
import config.ScreenMode;
import model.Orientation;
import model.ScreenStep;
import ui.DefaultLivenessFragment;
import ui.DefaultUiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationParcelTest {
    /**
     * Marshals a value's parcel form so two objects can be compared by what they write rather than
     * by equals.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** Reads the value back through its creator, then checks it writes the same bytes again. */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // A sentinel after the value: if the creator reads too few or too many bytes, the readInt
        // below will not return 42.
        parcel.writeInt(42);
        // Rewinds so the creator starts reading at the beginning of the value.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals("reads exactly what was written", 42, parcel.readInt());
        parcel.recycle();
        // Byte equality requires every written field to come back, including the nested screen
        // config and its extras bundle.
        assertArrayEquals(bytes(value), bytes(copy));
        return copy;
    }

    @Test
    public void configurationsComeBackFromTheirParcels() {
        roundTrip(new DefaultSettings.Builder().build(), DefaultSettings.CREATOR);
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        ScreenConfig screen = new ScreenConfig.Builder().setRequestCode(7).setSoundEnabled(true).setCameraActivity(String.class)
                .setStyle(3).setTimeout(30).setScreenMode(ScreenMode.NOT_UPLOAD).setTitle("t").setExtras(extras)
                .setScreenPosition(ScreenPosition.PASSIVE).build();
        roundTrip(screen, ScreenConfig.CREATOR);
        // The dialog settings nest the screen config built above, so its parcel form must embed
        // and restore that whole ScreenConfig.
        roundTrip(new DialogSettings.Builder().setRequestCode(2).setCancelable(true).setFullscreen(true)
                .setScreenConfig(screen).setWidthRatio(0.5f).setHeightRatio(0.25f).build(), DialogSettings.CREATOR);
        LivenessConfiguration liveness = roundTrip(new LivenessConfiguration.Builder().setOrientations(Orientation.LANDSCAPE)
                .setCameraId(1).setLocale("de").setSkipSteps(ScreenStep.ONBOARDING_STEP).setScreenPosition(ScreenPosition.PASSIVE)
                .setMaxAttempts(2).setUploadMode(ScreenMode.NOT_UPLOAD).setUploadToken("u").setUiClass(DefaultUiFragment.class)
                .setFragmentClass(DefaultLivenessFragment.class).setControlsVisible(false).setLightButtonVisible(false)
                .setSwapButtonVisible(false).setHeaderVisible(false).build(), LivenessConfiguration.CREATOR);
        // Spot checks on the copy confirm that enum, array and class fields come back as real
        // values, not just as matching bytes.
        assertEquals(ScreenPosition.PASSIVE, liveness.getScreenPosition());
        assertArrayEquals(new ScreenStep[]{ScreenStep.ONBOARDING_STEP}, liveness.getSkipSteps());
        assertEquals(DefaultLivenessFragment.class, liveness.getFragmentClass());
        assertFalse(liveness.isHeaderVisible());
    }

    @Test
    public void optionalBlocksMayBeAbsent() {
        // Builders left at their defaults leave optional blocks unset, and these must still write
        // and read back cleanly.
        roundTrip(new ScreenConfig.Builder().build(), ScreenConfig.CREATOR);
        roundTrip(new DialogSettings.Builder().setTargetActivity(String.class).build(), DialogSettings.CREATOR);
    }
}

/*
 * Checks how ScreenStyleApplier turns ColorKey entries into colours and backgrounds, using a style
 * from StyleBuilder and the application's resources. resolveColor and resolveBackground are called
 * directly, and applyButtonBackground is run on a real Button to see which background it sets.
 */
package app.ui.theme;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.ralnevio.facesdk.R;
import config.ColorKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStyleApplierTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void colorsResolveByResourceType() {
        ScreenStyleApplier style = new ScreenStyleApplier.StyleBuilder()
                .setColor(ColorKey.RETRY_SCREEN_BACKGROUND, 0x7f7f0001).build();
        // Keys without an override fall back to the library defaults: a colour resource resolves
        // to its colour value, while a drawable resource comes back as its resource id.
        assertEquals(res.getColor(R.color.screen_background), style.resolveColor(ColorKey.PROCESSING_SCREEN_BACKGROUND, res));
        assertEquals(R.drawable.button_background, style.resolveColor(ColorKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND, res));
        // An override set on the builder is returned as-is for its key.
        assertEquals(0x7f7f0001, style.resolveColor(ColorKey.RETRY_SCREEN_BACKGROUND, res));
    }

    @Test
    public void backgroundsAreReplacedOrTinted() {
        ScreenStyleApplier style = new ScreenStyleApplier.StyleBuilder().build();
        Drawable fallback = new ColorDrawable(Color.RED);
        // A null background stays null. A key whose default is a drawable replaces the given
        // background with a bitmap, and a key without one returns the given drawable itself.
        assertNull(style.resolveBackground(null, res, ColorKey.RETRY_SCREEN_BACKGROUND));
        assertTrue(style.resolveBackground(fallback, res, ColorKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND) instanceof BitmapDrawable);
        assertSame(fallback, style.resolveBackground(fallback, res, ColorKey.RETRY_SCREEN_BACKGROUND));
        Button button = new Button(RuntimeEnvironment.getApplication());
        style.applyButtonBackground(button, res, ColorKey.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND);
        assertTrue(button.getBackground() instanceof BitmapDrawable);
        button.setBackground(null);
        // Once a colour resource is set for the button key, the button gets a ColorDrawable of
        // that colour instead of the default bitmap.
        new ScreenStyleApplier.StyleBuilder().setColor(ColorKey.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND, R.color.progress).build()
                .applyButtonBackground(button, res, ColorKey.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND);
        assertEquals(res.getColor(R.color.progress), ((ColorDrawable) button.getBackground()).getColor());
    }
}

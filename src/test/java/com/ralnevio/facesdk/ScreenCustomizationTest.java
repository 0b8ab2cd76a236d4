/*
 * Robolectric tests that publish new screen styles and customization JSON through the FaceSdk
 * singleton while a LivenessCaptureActivity is open, and check that the views already on screen
 * follow each value. Each test starts a local FaceService and opens the activity through the
 * example client. The @After method stops the service and puts an empty style back, because the
 * singleton's published style carries over from one test to the next. The first test also detaches
 * and reattaches the processing fragment: a later style reaches the rebuilt view, while the view
 * from before keeps its colour.
 */
package com.ralnevio.facesdk;

import static example.ExampleClient.open;
import static example.ExampleClient.until;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.theme.ScreenStyleApplier;
import config.ColorKey;
import config.FontKey;
import config.IconKey;
import config.LivenessConfiguration;
import ui.LivenessFragment;
import stub.FaceService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenCustomizationTest {
    private FaceService service;

    @After
    public void stop() {
        service.stop();
        // An empty style returns every screen to its defaults, so a style left by one test cannot
        // colour the next test's screens.
        FaceSdk.getInstance().getCustomization().getStyle().setValue(new ScreenStyleApplier.StyleBuilder().build());
    }

    @Test
    public void publishedStylesRestyleTheScreens() throws Exception {
        service = FaceService.start();
        // A drawable of its own, so that assertSame can show the logo holds this very object.
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        FaceSdk.getInstance().getCustomization().getStyle().setValue(new ScreenStyleApplier.StyleBuilder()
                .setColor(ColorKey.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, R.color.sector_target)
                .setColor(ColorKey.PROCESSING_SCREEN_BACKGROUND, R.color.progress)
                .setIcon(IconKey.ONBOARDING_SCREEN_ILLUMINATION, icon)
                .setTextSize(FontKey.ONBOARDING_SCREEN_TITLE_LABEL, 30).build());
        LivenessCaptureActivity activity = open(service, new LivenessConfiguration.Builder().build(), new Intent()).get();
        TextView title = activity.findViewById(R.id.statusText);
        assertEquals(activity.getColor(R.color.sector_target), title.getCurrentTextColor());
        // The 30 given to the style counts in scaled pixels, so with a scaledDensity of 2 the
        // title would report 60 px; hence the product and the small tolerance.
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
        assertSame(icon, ((android.widget.ImageView) activity.findViewById(R.id.logoImage)).getDrawable());

        // A newly published style replaces the old one as a whole. The title colour is not named
        // here, so the title drops back to its default label_text colour.
        FaceSdk.getInstance().getCustomization().getStyle().setValue(new ScreenStyleApplier.StyleBuilder()
                .setColor(ColorKey.PROCESSING_SCREEN_BACKGROUND, R.color.sector_active).build());
        assertEquals(activity.getColor(R.color.label_text), title.getCurrentTextColor());
        LivenessFragment screens = (LivenessFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        screens.showProcessing();
        // The processing view exists only after showProcessing, and it must already carry the
        // style published above.
        View root = ((ViewGroup) activity.findViewById(R.id.processingContainer)).getChildAt(0);
        assertEquals(activity.getColor(R.color.sector_active), ((ColorDrawable) root.getBackground()).getColor());
        FaceSdk.getInstance().getCustomization().getStyle().setValue(new ScreenStyleApplier.StyleBuilder().build());
        assertEquals(activity.getColor(R.color.screen_background), ((ColorDrawable) root.getBackground()).getColor());

        // Detach and attach rebuild the fragment's view, so processing.getView() is new and root
        // is the old one. Only the new view must follow the style published next.
        Fragment processing = screens.getChildFragmentManager().findFragmentById(R.id.processingContainer);
        screens.getChildFragmentManager().beginTransaction().detach(processing).commitNow();
        screens.getChildFragmentManager().beginTransaction().attach(processing).commitNow();
        FaceSdk.getInstance().getCustomization().getStyle().setValue(new ScreenStyleApplier.StyleBuilder()
                .setColor(ColorKey.PROCESSING_SCREEN_BACKGROUND, R.color.sector_active).build());
        assertEquals(activity.getColor(R.color.sector_active), ((ColorDrawable) processing.getView().getBackground()).getColor());
        assertEquals("a destroyed view is left alone", activity.getColor(R.color.screen_background), ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void customizationFillsTheResultAndButtonLayouts() throws Exception {
        service = FaceService.start();
        LivenessCaptureActivity activity = open(service, new LivenessConfiguration.Builder().build(), new Intent()).get();
        FaceSdk.getInstance().getCustomization().getCustomization().setValue(new JSONObject(
                "{\"result\":[{\"text\":\"Done\"}],\"buttons\":[{\"text\":\"Close\"}]}"));
        until(() -> true);
        // The result and button entries land inside a container view at index 0 of their layout,
        // one level below the layout itself.
        ViewGroup results = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.resultLayout)).getChildAt(0);
        assertEquals("Done", ((TextView) results.getChildAt(0)).getText().toString());
        Button close = (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.buttonLayout)).getChildAt(0)).getChildAt(0);
        assertEquals("Close", close.getText().toString());
        // Publishing null removes what the customization added, which leaves resultLayout with no
        // children.
        FaceSdk.getInstance().getCustomization().getCustomization().setValue(null);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.resultLayout)).getChildCount());
    }
}

/*
 * Runs LivenessCaptureActivity under Robolectric against a stub FaceService, using ExampleClient
 * helpers. open starts the activity with a configuration, feed drives it with a count until a
 * condition holds, and until polls for a condition. The shared FaceSdk instance gets a status
 * listener that appends every hint to a list and a result callback that stores the capture result.
 * Each test then clicks buttons, feeds input and waits for a hint or a result. Passing and failing
 * checks, retry, cancel, host fragments, missing permission or camera, pausing and timeouts are
 * covered, plus one geometry check on SectorView.
 */
package com.ralnevio.facesdk;

import static example.ExampleClient.feed;
import static example.ExampleClient.open;
import static example.ExampleClient.until;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.enums.LivenessErrorCode;
import app.face.SectorView;
import app.enums.LivenessStatus;
import config.LivenessConfiguration;
import model.CaptureError;
import model.HintType;
import result.CaptureResult;
import results.LivenessResponse;
import stub.FaceService;
import ui.DefaultLivenessFragment;
import ui.DefaultUiFragment;
import ui.LivenessFragment;
import ui.UiFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LivenessCaptureTest {
    private FaceService service;
    /**
     * Every hint reported during a test; startSession clears it, so later waits only see hints
     * from the new session.
     */
    private final List<HintType> statuses = new ArrayList<>();
    private CaptureResult result;
    private ActivityController<LivenessCaptureActivity> controller;
    private LivenessCaptureActivity activity;

    @Before
    public void start() throws Exception {
        service = FaceService.start();
        // Sets the listener on the shared SDK instance, so each test installs its own before
        // launching anything.
        FaceSdk.getInstance().processStatusListener = n -> statuses.add(n.getStatus());
    }

    @After
    public void stop() {
        service.stop();
    }

    private void launch(int maxAttempts, Intent intent) {
        launch(new LivenessConfiguration.Builder().setMaxAttempts(maxAttempts).build(), intent);
    }

    private void launch(LivenessConfiguration configuration, Intent intent) {
        result = null;
        // The callback is set before the activity opens, so results produced right after opening,
        // such as an immediate cancel, are recorded.
        FaceSdk.getInstance().resultCallback = r -> result = r;
        controller = open(service, configuration, intent);
        activity = controller.get();
    }

    private void startSession() {
        statuses.clear();
        // The action button starts a session; the wait ends once NEW_SESSION is reported.
        activity.findViewById(R.id.actionButton).performClick();
        until(() -> statuses.contains(HintType.NEW_SESSION));
    }

    private LivenessResponse liveness() {
        // Blocks until the result callback fires; the cast expects a liveness result.
        until(() -> result != null);
        return (LivenessResponse) result;
    }

    @Test
    public void capturesAndChecksALiveFace() {
        launch(2, new Intent());
        startSession();
        // A feed count of 128 carries the session through to PROCESSING, after which the check
        // passes with one image.
        feed(activity, 128, () -> statuses.contains(HintType.PROCESSING));
        LivenessResponse response = liveness();
        assertEquals(LivenessStatus.PASSED, response.getStatus());
        assertNull(response.getError());
        assertTrue(statuses.contains(HintType.NEXT_STAGE));
        assertTrue(statuses.contains(HintType.SUCCESS));
        assertEquals(1, response.getImages().length);
        // The video reaches the stub separately from the result, so the test waits until the stub
        // reports a size for the named video.
        until(() -> service.videoSize(response.getVideoName()) != null);
        assertTrue(service.videoSize(response.getVideoName()) > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedCheckShowsRetryAndARestartReachesAResult() {
        launch(2, new Intent());
        startSession();
        // A feed count of 50 ends in FAILED; with an attempt left, the retry screen shows its hint
        // and no result is delivered yet.
        feed(activity, 50, () -> statuses.contains(HintType.FAILED));
        TextView hint = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.retryScreen)).getChildAt(0);
        assertEquals(activity.getString(R.string.retryHint), hint.getText().toString());
        assertNull(result);
        statuses.clear();
        // Retry starts a new session in the same activity, and that second attempt can still pass.
        activity.findViewById(R.id.retryButton).performClick();
        until(() -> statuses.contains(HintType.NEW_SESSION));
        feed(activity, 128, () -> statuses.contains(HintType.PROCESSING));
        assertEquals(LivenessStatus.PASSED, liveness().getStatus());
    }

    @Test
    public void closeAndBackCancel() {
        // A null configuration still opens the activity; closing before any session reports
        // CANCELLED and finishes the activity.
        launch((LivenessConfiguration) null, new Intent());
        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(LivenessErrorCode.CANCELLED, liveness().getError().getErrorCode());
        assertTrue(activity.isFinishing());
        launch(2, new Intent());
        startSession();
        // Pressing back during a running session cancels as well.
        activity.onBackPressed();
        assertEquals(LivenessErrorCode.CANCELLED, liveness().getError().getErrorCode());
    }

    public static class HostUi extends UiFragment {
    }

    /**
     * Records which screen methods the activity calls, in order, so the test can assert the exact
     * sequence.
     */
    public static class HostScreens extends LivenessFragment {
        final List<String> shown = new ArrayList<>();

        @Override
        public void showRetry(int[] hintIds) {
            shown.add("retry");
        }

        @Override
        public void showSuccess() {
            shown.add("success");
        }

        @Override
        public void showProcessing() {
            shown.add("processing");
        }

        @Override
        public void release() {
        }
    }

    /**
     * Because these classes have no no-argument constructor, the activity falls back to the
     * default fragments, as asserted further down.
     */
    public static class NoDefaultConstructorUi extends UiFragment {
        public NoDefaultConstructorUi(int unused) {
        }
    }

    public static class NoDefaultConstructorScreens extends HostScreens {
        public NoDefaultConstructorScreens(int unused) {
        }
    }

    @Test
    public void hostFragmentsAndHiddenControls() {
        launch(new LivenessConfiguration.Builder().setUiClass(HostUi.class).setFragmentClass(HostScreens.class).setControlsVisible(false)
                .setLightButtonVisible(false).setSwapButtonVisible(false).setHeaderVisible(false).build(), new Intent());
        FragmentManager fragments = activity.getSupportFragmentManager();
        ViewGroup controls = (ViewGroup) fragments.findFragmentByTag("uiTag").getView();
        assertTrue(fragments.findFragmentByTag("uiTag") instanceof HostUi);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        // With VISIBLE 0, INVISIBLE 4 and GONE 8, the bitwise OR equals INVISIBLE only when
        // neither child is GONE and at least one is INVISIBLE.
        assertEquals("swap and light", View.INVISIBLE, controls.getChildAt(3).getVisibility() | controls.getChildAt(4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.infoPanel).getVisibility());
        HostScreens screens = (HostScreens) fragments.findFragmentById(R.id.fragmentContainer);
        startSession();
        feed(activity, 128, () -> statuses.contains(HintType.PROCESSING));
        assertEquals(LivenessStatus.PASSED, liveness().getStatus());
        // With a host screen fragment, a passing check calls showProcessing and then showSuccess,
        // and no other recorded method.
        assertEquals(Arrays.asList("processing", "success"), screens.shown);

        launch(new LivenessConfiguration.Builder().setUiClass(NoDefaultConstructorUi.class)
                .setFragmentClass(NoDefaultConstructorScreens.class).build(), new Intent());
        fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("uiTag") instanceof DefaultUiFragment);
        assertEquals(View.VISIBLE, fragments.findFragmentByTag("uiTag").getView().getVisibility());
        assertTrue(fragments.findFragmentById(R.id.fragmentContainer) instanceof DefaultLivenessFragment);
    }

    @Test
    public void sectorProgressPushesTheArcOutByTheOuterPadding() {
        SectorView sector = new SectorView(RuntimeEnvironment.getApplication());
        // The oval spans 100 to 200 horizontally and 100 to 300 vertically, and the sector rect is
        // read through reflection.
        sector.setOvalRectF(new RectF(100, 100, 200, 300));
        RectF inner = ReflectionHelpers.getField(sector, "sectorRect");
        sector.setProgress(0.5f);
        // Gives the progress change 200 ms of main-looper time before the oval rect is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        float padding = RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.sector_outer_padding);
        // Afterwards the oval's left edge lies half the outer padding beyond the sector rect's
        // left edge.
        assertEquals(inner.left - padding / 2, ((RectF) ReflectionHelpers.getField(sector, "ovalRect")).left, 0.01);
    }

    private LivenessErrorCode refused(String extra) {
        result = null;
        FaceSdk.getInstance().resultCallback = r -> result = r;
        // Setting the named extra to false makes the activity finish during create and report the
        // matching error code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessCaptureActivity.class).putExtra(extra, false)
                .putExtra("configuration", new LivenessConfiguration.Builder().build());
        assertTrue(Robolectric.buildActivity(LivenessCaptureActivity.class, intent).create().get().isFinishing());
        return liveness().getError().getErrorCode();
    }

    @Test
    public void noPermissionOrCameraEndsWithItsError() {
        assertEquals(LivenessErrorCode.CAMERA_NO_PERMISSION, refused("PermissionGranted"));
        assertEquals(LivenessErrorCode.CAMERA_NOT_AVAILABLE, refused("AnyCameraAvailable"));
    }

    @Test
    public void cameraThatDoesNotOpenEndsTheCapture() {
        launch(2, new Intent());
        // Reporting that the camera did not open delivers a result whose error info is
        // CAMERA_NO_PERMISSION.
        activity.onCameraOpened(false);
        assertEquals(CaptureError.CAMERA_NO_PERMISSION, result.getErrorInfo().getError());
    }

    @Test
    public void pauseOffersRetryWhileAttemptsRemainThenEndsInactive() {
        launch(2, new Intent());
        startSession();
        feed(activity, 128, () -> statuses.contains(HintType.FIT_FACE));
        // Pausing mid-session with an attempt left ends that session as FAILED without delivering
        // a result.
        controller.pause();
        until(() -> statuses.contains(HintType.FAILED));
        assertNull(result);
        controller.resume();
        statuses.clear();
        activity.findViewById(R.id.retryButton).performClick();
        until(() -> statuses.contains(HintType.NEW_SESSION));
        // Pausing during the second and last of two attempts ends the capture with
        // APPLICATION_INACTIVE.
        controller.pause();
        assertEquals(LivenessErrorCode.APPLICATION_INACTIVE, liveness().getError().getErrorCode());
    }

    @Test
    public void coreTimeoutEndsTheSession() {
        // With a single attempt and a feed count of only 10, the session ends with
        // PROCESSING_TIMEOUT as its result.
        launch(1, new Intent());
        startSession();
        feed(activity, 10, () -> result != null);
        assertEquals(LivenessErrorCode.PROCESSING_TIMEOUT, liveness().getError().getErrorCode());
    }
}

package example;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ralnevio.facesdk.FaceSdk;
import com.ralnevio.facesdk.LivenessCaptureActivity;
import app.face.FaceDetector;
import config.LivenessConfiguration;
import model.HintType;
import results.LivenessResponse;
import stub.FaceService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * A host app, as small as it can be: it starts the face service stand-in on 127.0.0.1, starts the
 * core, gives the SDK the service's URL and its callbacks, opens the liveness screen with a
 * configuration, presses Start, holds a face to the (Robolectric) camera frame by frame and prints
 * every status notification and the result it is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleClient {
    /**
     * The fed frame is 4:2:0 sized, a full luma plane plus half as many chroma bytes: 1280 * 960 *
     * 3 / 2 = 1,843,200 bytes.
     */
    public static final int FRAME_WIDTH = 1280;
    public static final int FRAME_HEIGHT = 960;

    /** Runs the main looper, its clock moving on 20 ms at a time, until done holds. */
    public static void until(BooleanSupplier done) {
        // 2000 rounds of 20 ms give the looper clock 40 s before the wait fails with "timed out".
        for (int i = 0; i < 2000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                // idleFor only moves the looper clock, so this real pause lets the detector's
                // worker thread run between rounds.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** A front camera, the core started, the SDK given the service's URL and the screen opened. */
    public static ActivityController<LivenessCaptureActivity> open(FaceService service, LivenessConfiguration configuration, Intent intent) {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        // The outcome of initialization is ignored; only the side effect of starting the core
        // matters here.
        app.face.FaceSdk.initialize(RuntimeEnvironment.getApplication(), null, (ok, error) -> {
        });
        // Set before setup() drives the screen through its lifecycle, so the screen starts with
        // the service's URL.
        FaceSdk.getInstance().serviceUrl = service.url();
        intent.setClass(RuntimeEnvironment.getApplication(), LivenessCaptureActivity.class).putExtra("configuration", configuration);
        return Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup();
    }

    /** Shows camera frames of the given brightness, one at a time, until stop holds. */
    public static int feed(LivenessCaptureActivity activity, int luma, BooleanSupplier stop) {
        byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) luma);
        Fragment cameraFragment = activity.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag");
        FaceDetector detector = ReflectionHelpers.getField(activity, "faceDetector");
        int frames = 0;
        // At most 200 frames. The stop condition is checked before each frame, so none is shown
        // once it holds.
        for (; frames < 200 && !stop.getAsBoolean(); frames++) {
            // Read again each frame because the fragment can drop its camera. The loop then stops
            // early and returns the count so far.
            Camera camera = ReflectionHelpers.getField(cameraFragment, "camera");
            if (camera == null) break;
            Shadows.shadowOf(camera).invokePreviewCallback(frame);
            // processFrame drops a frame while the detector is busy, so each frame waits until the
            // previous one is done.
            until(() -> !detector.isBusy());
        }
        return frames;
    }

    @Test
    public void main() throws Exception {
        FaceService service = FaceService.start();
        // A one-slot array, so the result lambda can assign to it.
        LivenessResponse[] delivered = new LivenessResponse[1];
        FaceSdk sdk = FaceSdk.getInstance();
        List<HintType> statuses = new ArrayList<>();
        sdk.processStatusListener = n -> {
            statuses.add(n.getStatus());
            System.out.println("status: " + n.getStatus());
        };
        sdk.resultCallback = result -> delivered[0] = (LivenessResponse) result;
        LivenessConfiguration configuration = new LivenessConfiguration.Builder().setMaxAttempts(2).build();
        LivenessCaptureActivity activity = open(service, configuration, new Intent()).get();
        activity.findViewById(com.ralnevio.facesdk.R.id.actionButton).performClick();
        // Frames are fed only after the session has started, which NEW_SESSION marks.
        until(() -> statuses.contains(HintType.NEW_SESSION));
        // Mid-grey frames (luma 128) are fed until the screen reports PROCESSING.
        System.out.println("frames shown: " + feed(activity, 128, () -> statuses.contains(HintType.PROCESSING)));
        until(() -> delivered[0] != null);
        LivenessResponse result = delivered[0];
        System.out.println("result: " + result.getStatus() + ", age " + result.getAge() + ", error "
                + (result.getError() == null ? "none" : result.getError().getErrorCode()) + ", transaction " + result.getVideoName());
        service.stop();
    }
}

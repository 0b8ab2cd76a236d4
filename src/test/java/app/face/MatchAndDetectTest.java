/*
 * Exercises face matching and detection, once with a runner from ServiceProvider.createLocal and
 * once with a runner that calls a stub FaceService started for each test. Each test hands a
 * request to match or detect. Those helpers clear a shared response field, pass a callback that
 * stores the response, and poll with Helpers.until until the callback has fired. start initialises
 * FaceSdk before starting the stub, and stop tears both down, so every test begins with an
 * initialised SDK and a running service.
 */
package app.face;

import static org.junit.Assert.*;

import app.enums.ImageType;
import app.images.MatchFacesImage;
import app.requests.MatchFacesRequest;
import app.results.MatchFacesResponse;
import app.results.MatchResult;
import detection.DetectResponse;
import enums.ErrorCode;
import params.DetectionParams;
import stub.FaceService;
import testing.Helpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatchAndDetectTest {
    private FaceService service;
    /**
     * Written from the runner's callback and reset to null before each request, so the wait in
     * match ends only on the response to the current call.
     */
    private MatchFacesResponse matched;
    private DetectResponse detected;

    @Before
    public void start() throws Exception {
        // The completion callback asserts that initialisation succeeded; errorsMapToTheirCodes
        // shows that a local match after deinitialize answers API_CALL_FAILED.
        FaceSdk.initialize(RuntimeEnvironment.getApplication(), null, (ok, e) -> assertTrue(ok));
        service = FaceService.start();
    }

    @After
    public void stop() {
        service.stop();
        FaceSdk.deinitialize();
    }

    private static MatchFacesImage image(String data) {
        // Every helper image is LIVE with the boolean flag off; tests that need another type build
        // the image directly.
        return new MatchFacesImage(data, ImageType.LIVE, false);
    }

    private MatchFacesResponse match(BaseAsyncRunner runner, MatchFacesImage... images) {
        matched = null;
        // Images keep their array order, so their positions become the image indexes asserted
        // later; null entries are passed through unchanged.
        runner.processBatch(new MatchFacesRequest(Arrays.asList(images), "tag", null, null), r -> matched = r);
        // Blocks until the callback has stored a response, turning the asynchronous call into a
        // plain return value.
        Helpers.until(() -> matched != null);
        return matched;
    }

    private DetectResponse detect(BaseAsyncRunner runner, String image) {
        detected = null;
        runner.compare(new DetectionParams(image, null, null, "tag"), r -> detected = r);
        Helpers.until(() -> detected != null);
        return detected;
    }

    /**
     * Expected output for faces 0, 0 and 1: three detections, five landmarks on the third, a first
     * result whose second image is index 1 with similarity 1.0 (within 1e-6), and a second result
     * below 0.5.
     */
    private void assertMatched(MatchFacesResponse response) {
        assertNull(response.getError());
        assertEquals(3, response.getDetections().size());
        assertEquals(5, response.getDetections().get(2).getFaces().get(0).getLandmarks().size());
        MatchResult same = response.getResults().get(0);
        assertEquals(1, same.getSecond().getImageIndex());
        assertEquals(1.0f, same.getSimilarity(), 1e-6);
        assertTrue(response.getResults().get(1).getSimilarity() < 0.5f);
        // The tag given in the request is echoed back in the response.
        assertEquals("tag", response.getTag());
    }

    @Test
    public void matchesFacesOnTheDevice() {
        assertMatched(match(ServiceProvider.createLocal(), image(Helpers.face(0)), image(Helpers.face(0)), image(Helpers.face(1))));
    }

    @Test
    public void matchesFacesThroughTheService() {
        // Same inputs and expectations as the local test, so the device and service paths must
        // agree on detections, landmarks and similarities.
        assertMatched(match(ServiceProvider.create(service.url(), null, new WeakReference<>(null)), image(Helpers.face(0)), image(Helpers.face(0)), image(Helpers.face(1))));
    }

    @Test
    public void detectsFacesThroughTheService() {
        DetectResponse response = detect(ServiceProvider.create(service.url(), null, new WeakReference<>(null)), Helpers.face(0));
        assertNull(response.getError());
        // Through the service, face 0 is reported with a box whose left edge is 20 and width is
        // 80.
        assertEquals(20, response.getFaces().get(0).left);
        assertEquals(80, response.getFaces().get(0).width());
    }

    @Test
    public void detectsFacesOnTheDevice() {
        DetectResponse response = detect(ServiceProvider.createLocal(), Helpers.face(0));
        assertNull(response.getError());
        assertEquals(109, response.getFaces().get(0).height());
    }

    @Test
    public void errorsMapToTheirCodes() {
        BaseAsyncRunner local = ServiceProvider.createLocal();
        // An empty batch fails the whole request with IMAGE_EMPTY instead of returning empty
        // lists.
        assertEquals(ErrorCode.IMAGE_EMPTY, match(local).getError().getErrorCode());
        // One unusable image does not fail the request: IMAGE_EMPTY is recorded on that image's
        // detection and on the result that pairs it.
        MatchFacesResponse broken = match(local, image(Helpers.face(0)), image("bm90IGFuIGltYWdl"));
        assertNull(broken.getError());
        assertEquals(ErrorCode.IMAGE_EMPTY, broken.getDetections().get(1).getErrorCode());
        assertEquals(ErrorCode.IMAGE_EMPTY, broken.getResults().get(0).getError().getErrorCode());
        assertEquals(ErrorCode.IMAGE_EMPTY, detect(local, "bm90IGFuIGltYWdl").getError().getErrorCode());
        // The blank PNG decodes but holds no face, so the service answers FACE_NOT_DETECTED rather
        // than IMAGE_EMPTY.
        assertEquals(ErrorCode.FACE_NOT_DETECTED, detect(ServiceProvider.create(service.url(), null, new WeakReference<>(null)), blank()).getError().getErrorCode());
        // A non-http scheme cannot be called, and the failure arrives as API_CALL_FAILED in the
        // response instead of as an exception.
        assertEquals("not an http URL", ErrorCode.API_CALL_FAILED, match(ServiceProvider.create("ftp://127.0.0.1", null, new WeakReference<>(null)), image(Helpers.face(0))).getError().getErrorCode());
        // After deinitialize, the same local runner that worked above answers with
        // API_CALL_FAILED.
        FaceSdk.deinitialize();
        assertEquals(ErrorCode.API_CALL_FAILED, match(local, image(Helpers.face(0))).getError().getErrorCode());
    }

    @Test
    public void skippedImagesKeepTheIndexesOfTheOthers() {
        // The null first image is skipped, but the first detection still carries index 1 and the
        // match pairs index 2, so indexes keep their request positions.
        MatchFacesResponse response = match(ServiceProvider.createLocal(), null, image(Helpers.face(0)), image(Helpers.face(0)));
        assertEquals(1, response.getDetections().get(0).getImageIndex());
        // The result holds the very image object of the detection, not an equal one.
        assertSame(response.getDetections().get(1).getImage(), response.getResults().get(0).getSecond().getImage());
        assertEquals(2, response.getResults().get(0).getSecond().getImageIndex());
    }

    @Test
    public void requestsThatDoNotSerializeFail() {
        // A null image type makes the request fail with API_CALL_FAILED on the local runner.
        MatchFacesResponse response = match(ServiceProvider.createLocal(), new MatchFacesImage(Helpers.face(0), null, false));
        assertEquals(ErrorCode.API_CALL_FAILED, response.getError().getErrorCode());
        // A null DetectionParams is answered through the callback with REQUEST_FAILED; detected is
        // still null here because each test gets a fresh instance and nothing before this line set
        // it.
        ServiceProvider.createLocal().compare(null, r -> detected = r);
        Helpers.until(() -> detected != null);
        assertEquals(ErrorCode.REQUEST_FAILED, detected.getError().getErrorCode());
    }

    private static String blank() {
        // An all-black 8 by 8 image, encoded as PNG by the stub's helper, gives valid image data
        // with no face in it.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        return stub.FaceImages.encodePng(image);
    }
}

/*
 * Runs the liveness client against a local FaceService started before each test and stopped after
 * it. ServiceProvider.create builds a factory on the service's URL, and its callbacks reach the
 * test through weak references. Each helper clears its result field, fires the request, then polls
 * with Helpers.until until the callback fills the field.
 */
package app.face;

import static org.junit.Assert.*;

import app.enums.LivenessErrorCode;
import app.enums.LivenessStatus;
import app.config.SessionConfig;
import app.enums.ScreenPosition;
import app.enums.ImageType;
import app.images.MatchFacesImage;
import app.requests.MatchFacesRequest;
import params.DetectionParams;
import com.ralnevio.facesdk.R;
import stub.FaceService;
import testing.Helpers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivenessServiceTest {
    private FaceService service;
    private ServiceFactory factory;
    private CoreResponse started;
    private DetectionRequest checked;
    /**
     * Kept in final fields because the factory holds only weak references; a lambda held nowhere
     * else could be collected before it is called.
     */
    private final FaceCallback onStart = r -> started = r;
    private final ResponseCallback onCheck = r -> checked = r;

    @Before
    public void start() throws Exception {
        service = FaceService.start();
        factory = ServiceProvider.create(service.url(), null, new WeakReference<>(onStart));
        factory.setLivenessCallbackRef(new WeakReference<>(onCheck));
    }

    @After
    public void stop() {
        service.stop();
    }

    private CoreResponse startSession() {
        started = null;
        factory.requestSession("token", ScreenPosition.ACTIVE, 420, 1);
        Helpers.until(() -> started != null);
        return started;
    }

    private DetectionRequest check(String transactionId, double meanLuma) throws Exception {
        ProcessingParams params = new ProcessingParams();
        params.transactionId = transactionId;
        params.tag = "token";
        params.publicKey = "key";
        // Drops every = from the face image string, so the check sends that text without them.
        params.image = Helpers.face(0).replace("=", "");
        // The package JSON names the transaction, reports 8 of 8 sectors done and a mean luma,
        // which the tests vary: 120 passes, 50 fails with a retry hint.
        params.packageData = new JSONObject().put("transactionId", transactionId).put("sectors", 8)
                .put("sectorsDone", 8).put("meanLuma", meanLuma).toString().getBytes();
        // Cleared first so the wait ends only on this call's answer, not an earlier one's.
        checked = null;
        factory.analyzeImage(RuntimeEnvironment.getApplication(), params);
        Helpers.until(() -> checked != null);
        return checked;
    }

    @Test
    public void startsASession() throws Exception {
        int[] applied = new int[1];
        // Counts how often the session config is applied; the factory holds it weakly, and this
        // local keeps it alive.
        SessionConfig config = request -> applied[0]++;
        factory.setSessionConfigRef(new WeakReference<>(config));
        CoreResponse response = startSession();
        assertEquals("the host's network config sees the request", 1, applied[0]);
        assertNull(response.error);
        assertEquals("token", response.tag);
        assertFalse(response.transactionId.isEmpty());
        // The response keeps the service's raw JSON, here with a config block whose type is 0.
        assertEquals(0, new JSONObject(response.rawJson).getJSONObject("config").getInt("type"));
    }

    @Test
    public void checksLivenessOfAPackage() throws Exception {
        DetectionRequest passed = check(startSession().transactionId, 120);
        assertEquals(LivenessStatus.PASSED, passed.getResult().getStatus());
        assertEquals(Integer.valueOf(38), passed.getResult().getAge());
        assertEquals("token", passed.getResult().getTag());
        assertEquals(1, passed.getResult().getImages().length);
        assertTrue(passed.isDone());
    }

    @Test
    public void failedChecksGiveTheirHints() throws Exception {
        DetectionRequest dark = check(startSession().transactionId, 50);
        assertEquals(LivenessErrorCode.PROCESSING_FAILED, dark.getResult().getError().getErrorCode());
        assertArrayEquals(new int[]{R.string.retryHint}, dark.getHintIds());
        // A failed check that has hints leaves the request open for another try, while an unknown
        // transaction fails with no hints.
        assertFalse(dark.isDone());
        DetectionRequest unknown = check("no-such-transaction", 120);
        assertEquals(LivenessErrorCode.PROCESSING_FAILED, unknown.getResult().getError().getErrorCode());
        assertNull(unknown.getHintIds());
    }

    @Test
    public void eachCallsWorkerThreadEndsWithIt() throws Exception {
        List<Thread> workers = new CopyOnWriteArrayList<>();
        SessionConfig config = request -> workers.add(Thread.currentThread());
        factory.setSessionConfigRef(new WeakReference<>(config));
        check(startSession().transactionId, 120);
        factory.compare(new DetectionParams(Helpers.face(0), null, null, "tag"), r -> {
        });
        factory.processBatch(new MatchFacesRequest(List.of(new MatchFacesImage(Helpers.face(0), ImageType.LIVE, false)), "tag", null, null), r -> {
        });
        RequestParams groups = new RequestParams();
        groups.operation = 10;
        factory.performSession(groups, r -> {
        });
        // Five calls each record their worker thread through the session config: session, check,
        // compare, batch and groups; the wait ends once all five threads have finished.
        Helpers.until(() -> workers.size() == 5 && workers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void serviceDownIsAnApiCallFailure() throws Exception {
        // With the service stopped, both the session request and the check fail with
        // API_CALL_FAILED, and that failure ends the request.
        service.stop();
        assertEquals(LivenessErrorCode.API_CALL_FAILED, startSession().error.getErrorCode());
        DetectionRequest down = check("t", 120);
        assertEquals(LivenessErrorCode.API_CALL_FAILED, down.getResult().getError().getErrorCode());
        assertTrue(down.isDone());
    }
}

package app.face;

import api.CoreCommands;
import com.ralnevio.facesdk.FaceSdk;
import images.FrameRequest;
import images.ImagePayload;
import images.ImageRequest;
import app.listeners.ResponseListener;
import records.SessionRecord;
import records.TransactionRecord;
import org.json.JSONObject;

/**
 * Maps each CoreCommands call to a RequestParams with an operation number. It then either
 * processes it directly with a result adapter or hands it to a ResponseParser3 with its own index.
 * setCoreFactory must be called before any command, or the calls throw.
 */
public final class CoreCommandBridge implements CoreCommands {
    private FaceProcessor coreFactory;

    public final void setCoreFactory(ServiceFactory factory) {
        coreFactory = factory;
    }

    @Override
    public final void processImage(final String imageId, final ImageRequest request, final ResponseListener listener) {
        // Operation 16, keyed by imageId, with the request JSON as body.
        final RequestParams p = new RequestParams();
        p.personId = imageId;
        p.operation = 16;
        p.body = request.toJson();
        coreFactory.performSession(p, s -> handleInverseVoidResult(listener, s));
    }

    @Override
    public final void startCapture(final String after, final String before, final ResponseListener listener) {
        final RequestParams p = new RequestParams();
        p.operation = 7;
        // The two values are joined with an underscore into a single key. For example "a" and "b"
        // give "a_b".
        p.personId = after + "_" + before;
        new ResponseParser3(7, coreFactory).fetch(p, listener);
    }

    @Override
    public final void submitRequest(TransactionRecord request, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.personId = request.getId();
        p.operation = 13;
        p.body = request.toJson();
        coreFactory.performSession(p, s -> handleInverseStringResult(listener, s));
    }

    @Override
    public final void fetchStatus(String url, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.personId = url;
        p.operation = 14;
        coreFactory.performSession(p, s -> handleInverseBoolResult(listener, s));
    }

    @Override
    public final void sendJson(final String transactionFolder,
                               final JSONObject request,
                               final ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 12;
        p.body = new TransactionRecord.Builder().setName(transactionFolder).setData(request).build().toJson();
        // The runner index differs from the operation number (5 against 12). The two are set
        // independently.
        new ResponseParser3(5, coreFactory).fetch(p, listener);
    }

    @Override
    public final void resetState(ResponseListener l) {
        RequestParams p = new RequestParams();
        p.operation = 10;
        new ResponseParser3(4, coreFactory).fetch(p, l);
    }

    @Override
    public final void sendFrame(final FrameRequest request, final ResponseListener listener) {
        // A null frame is dropped and the listener is never called.
        if (request == null) {
            return;
        }

        final RequestParams p = new RequestParams();
        p.operation = 17;
        p.body = request.toJson();
        new ResponseParser3(6, coreFactory).fetch(p, listener);
    }

    @Override
    public final void requestReset(String imageTag, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 1;
        p.personId = imageTag;
        new ResponseParser3(0, coreFactory).fetch(p, listener);
    }

    @Override
    public final void submitId(String id, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 15;
        p.personId = id;
        new ResponseParser3(5, coreFactory).fetch(p, listener);
    }

    @Override
    public final void setFrameSize(String imageId, int rotationAngle, int glassesType, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // Operation 11 and runner 1 are shared with setTitle. Here page and pageSize carry the two
        // ints.
        p.operation = 11;
        p.personId = imageId;
        p.page = rotationAngle;
        p.pageSize = glassesType;
        new ResponseParser3(1, coreFactory).fetch(p, listener);
    }

    @Override
    public final void saveSession(final SessionRecord request,
                                  final ResponseListener listener) {
        final RequestParams p = new RequestParams();
        p.personId = request.getId();
        p.operation = 3;
        p.body = request.toJson();
        coreFactory.performSession(p, s -> handleStringResult(listener, s));
    }

    @Override
    public final void sendImage(String imageId, ImagePayload image, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 6;
        p.personId = imageId;

        // With no image the request goes out with no body. If the put fails, the body is the empty
        // JSON object "{}".
        if (image != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("image", image.getImage());
            } catch (Exception e) {
                FaceSdk.getInstance().logger.error(e);
            }
            p.body = json.toString();
        }
        new ResponseParser3(3, coreFactory).fetch(p, listener);
    }

    @Override
    public final void checkStatus(String imageId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.personId = imageId;
        p.operation = 4;
        coreFactory.performSession(p, s -> handleVoidResult(listener, s));
    }

    @Override
    public final void cancelTask(String r, ResponseListener l) {
        RequestParams p = new RequestParams();
        p.operation = 9;
        p.personId = r;
        new ResponseParser3(4, coreFactory).fetch(p, l);
    }

    @Override
    public final void getInfo(String caseTag, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 5;
        p.personId = caseTag;
        new ResponseParser3(2, coreFactory).fetch(p, listener);
    }

    @Override
    public final void setTitle(String mode, ResponseListener l) {
        RequestParams p = new RequestParams();
        // Uses the same operation and runner as setFrameSize, but without page values.
        p.operation = 11;
        p.personId = mode;
        new ResponseParser3(1, coreFactory).fetch(p, l);
    }

    @Override
    public final void uploadFile(final String transactionDir,
                                 final String before,
                                 final ResponseListener listener) {
        final RequestParams p = new RequestParams();
        p.operation = 8;
        // Same underscore-joined key scheme as startCapture, for example "dir_x".
        p.personId = transactionDir + "_" + before;
        coreFactory.performSession(p, s -> handleBoolResult(listener, s));
    }

    @Override
    public final void setSize(int elementIndex, int drawableResId, ResponseListener l) {
        RequestParams p = new RequestParams();
        // Operation 10 and runner 4 are shared with resetState, here with page and pageSize set.
        p.operation = 10;
        p.page = elementIndex;
        p.pageSize = drawableResId;
        new ResponseParser3(4, coreFactory).fetch(p, l);
    }

    @Override
    public final void setRect(String imageId, int left, int top, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 5;
        p.personId = imageId;
        // left goes to page and top to pageSize, the opposite order from the parameter list.
        p.pageSize = top;
        p.page = left;
        new ResponseParser3(2, coreFactory).fetch(p, listener);
    }

    @Override
    public final void runCommand(String command, JSONObject params,
                                 String[] paths, ResponseListener listener) {

        RequestParams p = new RequestParams();
        p.operation = 2;
        p.body = new SessionRecord.Builder().setName(command).setData(params).build().toJson();
        new ResponseParser3(0, coreFactory).fetch(p, listener);
    }

    @Override
    public final void setRegion(String imageId, int width, int height, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 9;
        p.personId = imageId;
        p.page = width;
        p.pageSize = height;
        new ResponseParser3(4, coreFactory).fetch(p, listener);
    }

    /**
     * All the result adapters report success as onSuccess(null) and failure as onFailure with the
     * display message, whichever branch order they use.
     */
    private static void handleVoidResult(ResponseListener listener, ErrorInfo s) {
        if (!s.success) {
            listener.onFailure(s.getDisplayMessage());
        } else {
            listener.onSuccess(null);
        }
    }

    private static void handleBoolResult(ResponseListener listener, ErrorInfo s) {
        if (!s.success) {
            listener.onFailure(s.getDisplayMessage());
        } else {
            listener.onSuccess(null);
        }
    }

    private static void handleStringResult(ResponseListener l, ErrorInfo r) {
        if (!r.success) {
            l.onFailure(r.getDisplayMessage());
        } else {
            l.onSuccess(null);
        }
    }

    private static void handleInverseBoolResult(ResponseListener listener, ErrorInfo s) {
        if (s.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(s.getDisplayMessage());
        }
    }
    private static void handleInverseVoidResult(ResponseListener l, ErrorInfo r) {
        if (r.success) {
            l.onSuccess(null);
        } else {
            l.onFailure(r.getDisplayMessage());
        }
    }
    private static void handleInverseStringResult(ResponseListener listener, ErrorInfo s) {
        if (s.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(s.getDisplayMessage());
        }
    }
}

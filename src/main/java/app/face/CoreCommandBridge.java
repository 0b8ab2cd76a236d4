package app.face;

import api.CoreCommands;
import com.ralnevio.facesdk.SdkCore;
import images.FrameRequest;
import images.ImagePayload;
import images.ImageRequest;
import listeners.CompletionListener;
import records.SessionRecord;
import records.TransactionRecord;
import org.json.JSONObject;

/**
 * Maps each CoreCommands call to a RequestParams with an operation number. It then either
 * processes it directly with a result adapter or hands it to a CommandRunner with its own index.
 * setCoreFactory must be called before any command, or the calls throw.
 */
public final class CoreCommandBridge implements CoreCommands {
    private FaceProcessor coreFactory;

    public final void setCoreFactory(ServiceFactory factory) {
        coreFactory = factory;
    }

    @Override
    public final void processImage(final String imageId, final ImageRequest request, final CompletionListener listener) {
        // Operation 16, keyed by imageId, with the request JSON as body.
        final RequestParams p = new RequestParams();
        p.personId = imageId;
        p.operation = 16;
        p.body = request.toJson();
        coreFactory.process(p, s -> handleInverseVoidResult(listener, s));
    }

    @Override
    public final void startCapture(final String after, final String before, final CompletionListener listener) {
        final RequestParams p = new RequestParams();
        p.operation = 7;
        // The two values are joined with an underscore into a single key. For example "a" and "b"
        // give "a_b".
        p.personId = after + "_" + before;
        new CommandRunner(7, coreFactory).run(p, listener);
    }

    @Override
    public final void submitRequest(TransactionRecord request, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.personId = request.getId();
        p.operation = 13;
        p.body = request.toJson();
        coreFactory.process(p, s -> handleInverseStringResult(listener, s));
    }

    @Override
    public final void fetchStatus(String url, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.personId = url;
        p.operation = 14;
        coreFactory.process(p, s -> handleInverseBoolResult(listener, s));
    }

    @Override
    public final void sendJson(final String transactionFolder,
                               final JSONObject request,
                               final CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 12;
        p.body = new TransactionRecord.Builder().setName(transactionFolder).setData(request).build();
        // The runner index differs from the operation number (5 against 12). The two are set
        // independently.
        new CommandRunner(5, coreFactory).run(p, listener);
    }

    @Override
    public final void resetState(CompletionListener l) {
        RequestParams p = new RequestParams();
        p.operation = 10;
        new CommandRunner(4, coreFactory).run(p, l);
    }

    @Override
    public final void sendFrame(final FrameRequest request, final CompletionListener listener) {
        // A null frame is dropped and the listener is never called.
        if (request == null) {
            return;
        }

        final RequestParams p = new RequestParams();
        p.operation = 17;
        p.body = request.toJson();
        new CommandRunner(6, coreFactory).run(p, listener);
    }

    @Override
    public final void requestReset(String imageTag, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 1;
        p.personId = imageTag;
        new CommandRunner(0, coreFactory).run(p, listener);
    }

    @Override
    public final void submitId(String id, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 15;
        p.personId = id;
        new CommandRunner(5, coreFactory).run(p, listener);
    }

    @Override
    public final void setFrameSize(String imageId, int rotationAngle, int glassesType, CompletionListener listener) {
        RequestParams p = new RequestParams();
        // Operation 11 and runner 1 are shared with setTitle. Here page and pageSize carry the two
        // ints.
        p.operation = 11;
        p.personId = imageId;
        p.page = rotationAngle;
        p.pageSize = glassesType;
        new CommandRunner(1, coreFactory).run(p, listener);
    }

    @Override
    public final void saveSession(final SessionRecord request,
                                  final CompletionListener listener) {
        final RequestParams p = new RequestParams();
        p.personId = request.getId();
        p.operation = 3;
        p.body = request.toJson();
        coreFactory.process(p, s -> handleStringResult(listener, s));
    }

    @Override
    public final void sendImage(String imageId, ImagePayload image, CompletionListener listener) {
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
                SdkCore.getInstance().logger.error(e);
            }
            p.body = json.toString();
        }
        new CommandRunner(3, coreFactory).run(p, listener);
    }

    @Override
    public final void checkStatus(String imageId, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.personId = imageId;
        p.operation = 4;
        coreFactory.process(p, s -> handleVoidResult(listener, s));
    }

    @Override
    public final void cancelTask(String r, CompletionListener l) {
        RequestParams p = new RequestParams();
        p.operation = 9;
        p.personId = r;
        new CommandRunner(4, coreFactory).run(p, l);
    }

    @Override
    public final void getInfo(String caseTag, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 5;
        p.personId = caseTag;
        new CommandRunner(2, coreFactory).run(p, listener);
    }

    @Override
    public final void setTitle(String mode, CompletionListener l) {
        RequestParams p = new RequestParams();
        // Uses the same operation and runner as setFrameSize, but without page values.
        p.operation = 11;
        p.personId = mode;
        new CommandRunner(1, coreFactory).run(p, l);
    }

    @Override
    public final void uploadFile(final String transactionDir,
                                 final String before,
                                 final CompletionListener listener) {
        final RequestParams p = new RequestParams();
        p.operation = 8;
        // Same underscore-joined key scheme as startCapture, for example "dir_x".
        p.personId = transactionDir + "_" + before;
        coreFactory.process(p, s -> handleBoolResult(listener, s));
    }

    @Override
    public final void setSize(int elementIndex, int drawableResId, CompletionListener l) {
        RequestParams p = new RequestParams();
        // Operation 10 and runner 4 are shared with resetState, here with page and pageSize set.
        p.operation = 10;
        p.page = elementIndex;
        p.pageSize = drawableResId;
        new CommandRunner(4, coreFactory).run(p, l);
    }

    @Override
    public final void setRect(String imageId, int left, int top, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 5;
        p.personId = imageId;
        // left goes to page and top to pageSize, the opposite order from the parameter list.
        p.pageSize = top;
        p.page = left;
        new CommandRunner(2, coreFactory).run(p, listener);
    }

    @Override
    public final void runCommand(String command, JSONObject params,
                                 String[] paths, CompletionListener listener) {

        RequestParams p = new RequestParams();
        p.operation = 2;
        p.body = new SessionRecord.Builder().setName(command).setData(params).build();
        new CommandRunner(0, coreFactory).run(p, listener);
    }

    @Override
    public final void setRegion(String imageId, int width, int height, CompletionListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 9;
        p.personId = imageId;
        p.page = width;
        p.pageSize = height;
        new CommandRunner(4, coreFactory).run(p, listener);
    }

    /**
     * All the result adapters report success as onSuccess(null) and failure as onFailure with the
     * display message, whichever branch order they use.
     */
    private static void handleVoidResult(CompletionListener listener, ErrorInfo s) {
        if (!s.success) {
            listener.onFailure(s.getDisplayMessage());
        } else {
            listener.onSuccess(null);
        }
    }

    private static void handleBoolResult(CompletionListener listener, ErrorInfo s) {
        if (!s.success) {
            listener.onFailure(s.getDisplayMessage());
        } else {
            listener.onSuccess(null);
        }
    }

    private static void handleStringResult(CompletionListener l, ErrorInfo r) {
        if (!r.success) {
            l.onFailure(r.getDisplayMessage());
        } else {
            l.onSuccess(null);
        }
    }

    private static void handleInverseBoolResult(CompletionListener listener, ErrorInfo s) {
        if (s.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(s.getDisplayMessage());
        }
    }
    private static void handleInverseVoidResult(CompletionListener l, ErrorInfo r) {
        if (r.success) {
            l.onSuccess(null);
        } else {
            l.onFailure(r.getDisplayMessage());
        }
    }
    private static void handleInverseStringResult(CompletionListener listener, ErrorInfo s) {
        if (s.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(s.getDisplayMessage());
        }
    }
}

package api;

import app.listeners.ResponseListener;
import images.FrameRequest;
import images.ImagePayload;
import images.ImageRequest;
import records.SessionRecord;
import records.TransactionRecord;

import org.json.JSONObject;

/**
 * The person database: persons, their images, groups and search.
 */
public interface CoreCommands {
    void processImage(String groupId, ImageRequest request, ResponseListener listener);

    void startCapture(String personId, String imageId, ResponseListener listener);

    void submitRequest(TransactionRecord group, ResponseListener listener);

    void fetchStatus(String groupId, ResponseListener listener);

    void sendJson(String name, JSONObject metadata, ResponseListener listener);

    void resetState(ResponseListener listener);

    void sendFrame(FrameRequest request, ResponseListener listener);

    void requestReset(String personId, ResponseListener listener);

    void submitId(String groupId, ResponseListener listener);

    void setFrameSize(String groupId, int page, int size, ResponseListener listener);

    void saveSession(SessionRecord person, ResponseListener listener);

    void sendImage(String personId, ImagePayload image, ResponseListener listener);

    void checkStatus(String personId, ResponseListener listener);

    void cancelTask(String personId, ResponseListener listener);

    void getInfo(String personId, ResponseListener listener);

    void setTitle(String groupId, ResponseListener listener);

    void uploadFile(String personId, String imageId, ResponseListener listener);

    void setSize(int page, int size, ResponseListener listener);

    void setRect(String personId, int page, int size, ResponseListener listener);

    void runCommand(String name, JSONObject metadata, String[] groupIds, ResponseListener listener);

    void setRegion(String personId, int page, int size, ResponseListener listener);
}

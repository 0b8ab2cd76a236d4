/*
 * Turns a search request into a JSON string: the base64 image and the group ids to search. A
 * JSONException is only logged, so toJson still returns whatever fields were already put.
 */
package images;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Searches the given groups for persons like the base64 image.
 */
public final class FrameRequest {
    private final String image;
    private final List<String> groupIds;

    public FrameRequest(String image, List<String> groupIds) {
        this.image = image;
        this.groupIds = groupIds;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("image", image);
            json.put("groupIds", new JSONArray(groupIds));
        } catch (JSONException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        return json.toString();
    }
}

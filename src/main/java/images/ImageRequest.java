/*
 * Builds the JSON body for editing a group: person ids to add under "addItems" and ids to remove
 * under "removeItems". A JSONException is logged, and the object built so far is returned as text.
 */
package images;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Edits a group's persons: the ids to add and the ids to remove.
 */
public final class ImageRequest {
    private final List<String> addItems;
    private final List<String> removeItems;

    public ImageRequest(List<String> addItems, List<String> removeItems) {
        this.addItems = addItems;
        this.removeItems = removeItems;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("addItems", new JSONArray(addItems));
            json.put("removeItems", new JSONArray(removeItems));
        } catch (JSONException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        return json.toString();
    }
}

package app.items;

import org.json.JSONObject;

/**
 * A person's stored image as the face service lists it.
 */
public final class PersonImage {
    private String id;
    private String contentType;

    /**
     * Returns null for null input.
     */
    public static PersonImage fromJson(JSONObject json) {
        if (json == null) return null;
        PersonImage item = new PersonImage();
        // A missing id or content type reads as an empty string rather than null.
        item.id = json.optString("id");
        item.contentType = json.optString("contentType");
        return item;
    }

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }
}

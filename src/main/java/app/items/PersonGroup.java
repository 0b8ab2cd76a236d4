/*
 * Reads a group from the service's JSON, with the same fields and lenient rules as Person.
 */
package app.items;

import org.json.JSONObject;

/**
 * A group as the face service returns it.
 */
public final class PersonGroup {
    private String id;
    private String name;
    private JSONObject metadata;

    /**
     * Returns null for null input.
     */
    public static PersonGroup fromJson(JSONObject json) {
        if (json == null) return null;
        PersonGroup item = new PersonGroup();
        // A missing id or name gives org.json's empty-string default rather than null.
        item.id = json.optString("id");
        item.name = json.optString("name");
        // Null when metadata is absent or is not an object.
        item.metadata = json.optJSONObject("metadata");
        return item;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JSONObject getMetadata() {
        return metadata;
    }
}

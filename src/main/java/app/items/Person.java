/*
 * Builds a Person from the service's JSON using opt getters, so a missing field never throws.
 */
package app.items;

import org.json.JSONObject;

/**
 * A person as the face service returns it.
 */
public final class Person {
    private String id;
    private String name;
    private JSONObject metadata;

    /**
     * Returns null for null input.
     */
    public static Person fromJson(JSONObject json) {
        if (json == null) return null;
        Person item = new Person();
        // With org.json's optString, a missing id or name reads as an empty string, not null.
        item.id = json.optString("id");
        item.name = json.optString("name");
        // Metadata stays null when it is absent or not a JSON object.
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

/*
 * Builds an immutable record through its Builder and turns it into a request's JSON body. The id
 * is kept for the caller and left out of the body, which carries only name and metadata.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person a create or update request sends.
 */
public final class SessionRecord {
    private final String id;
    private final String name;
    private final JSONObject data;

    private SessionRecord(String id, String name, JSONObject data) {
        this.id = id;
        this.name = name;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /**
     * A null name or data leaves its key out, because JSONObject.put with a null value removes the
     * key; a JSONException is logged and the object built so far is still returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("metadata", data);
        } catch (JSONException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        return json.toString();
    }

    public static final class Builder {
        private String id;
        private String name;
        private JSONObject data;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setData(JSONObject data) {
            this.data = data;
            return this;
        }

        /**
         * Unset fields stay null, and each call gives a new record.
         */
        public SessionRecord build() {
            return new SessionRecord(id, name, data);
        }
    }
}

package app.items;

import org.json.JSONObject;

/**
 * A person found by an image search, with how alike the image was.
 */
public final class SearchPerson {
    private String id;
    private String name;
    private double similarity;

    /**
     * Returns null for null input.
     */
    public static SearchPerson fromJson(JSONObject json) {
        if (json == null) return null;
        SearchPerson item = new SearchPerson();
        item.id = json.optString("id");
        item.name = json.optString("name");
        // A missing or non-numeric similarity reads as NaN, so test with Double.isNaN rather than
        // comparing against zero.
        item.similarity = json.optDouble("similarity");
        return item;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSimilarity() {
        return similarity;
    }
}

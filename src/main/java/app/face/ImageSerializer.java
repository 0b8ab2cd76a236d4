package app.face;

import app.images.MatchFacesImage;

import org.json.JSONObject;

/**
 * Converts a {@link MatchFacesImage} into its JSON entry for the
 * {@code images} array of a match request.
 *
 * <pre>
 * {
 *   "format": ".JPG",
 *   "type": int,
 *   "detectAll": boolean,
 *   "data": "base64..."
 * }
 * </pre>
 */
final class ImageSerializer {

    /**
     * Serializes this image; it must not be null.
     */
    private final MatchFacesImage image;

    ImageSerializer(MatchFacesImage image) {
        this.image = image;
    }

    /**
     * Returns null if any field fails to serialize, for example when getImageType() returns null.
     * Callers must check for null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("format", ".JPG");
            json.put("type", image.getImageType().getValue());
            json.put("detectAll", image.isDetectAll());
            json.put("data", image.getData());
        } catch (Exception e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            return null;
        }
        return json;
    }
}

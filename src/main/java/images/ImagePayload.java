package images;

/**
 * A base64 image to store for a person.
 */
public final class ImagePayload {
    /**
     * Kept as given; nothing here checks that it is base64.
     */
    private final String image;

    public ImagePayload(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}

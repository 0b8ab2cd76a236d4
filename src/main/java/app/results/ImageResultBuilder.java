/*
 * Builds the result for one image. The constructor fixes its index and image, addFace appends
 * faces in call order, and setError records why detection failed; build returns the same instance
 * every time.
 */
package app.results;

import app.images.MatchFacesImage;
import enums.ErrorCode;

public final class ImageResultBuilder {
    private final ImageResult result = new ImageResult();

    public ImageResultBuilder(int imageIndex, MatchFacesImage image) {
        result.imageIndex = imageIndex;
        result.image = image;
    }

    public ImageResultBuilder setError(ErrorCode errorCode, String message) {
        result.errorCode = errorCode;
        result.errorMessage = message;
        return this;
    }

    public ImageResultBuilder addFace(FaceResult face) {
        result.faces.add(face);
        return this;
    }

    public ImageResult build() {
        return result;
    }
}

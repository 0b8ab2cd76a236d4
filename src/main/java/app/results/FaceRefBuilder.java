/*
 * Fills one FaceRef through its package-private fields, and build returns that same instance, so a
 * later setFace call still changes it.
 */
package app.results;

import app.images.MatchFacesImage;

public final class FaceRefBuilder {
    private final FaceRef ref = new FaceRef();

    public FaceRefBuilder setFace(int imageIndex, MatchFacesImage image, int faceIndex, FaceResult face) {
        ref.imageIndex = imageIndex;
        ref.image = image;
        ref.faceIndex = faceIndex;
        ref.face = face;
        return this;
    }

    public FaceRef build() {
        return ref;
    }
}

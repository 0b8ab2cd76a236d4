package app.results;

import app.images.MatchFacesImage;

/**
 * One side of a comparison: the image and face it names; the face is null when its image failed.
 */
public final class FaceRef {
    /**
     * Package-private: FaceRefBuilder sets them, and code outside the package can only read them.
     */
    int imageIndex;
    MatchFacesImage image;
    int faceIndex;
    FaceResult face;

    public int getImageIndex() {
        return imageIndex;
    }

    public MatchFacesImage getImage() {
        return image;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public FaceResult getFace() {
        return face;
    }
}

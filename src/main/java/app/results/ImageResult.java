package app.results;

import app.images.MatchFacesImage;
import enums.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces found in one image of a match request, or why none were.
 */
public final class ImageResult {
    int imageIndex;
    MatchFacesImage image;
    /**
     * Never null, as it is created with the object; the getter hands out this same list.
     */
    final List<FaceResult> faces = new ArrayList<>();
    /**
     * Both error fields stay null unless setError runs; faces and an error may be present
     * together.
     */
    ErrorCode errorCode;
    String errorMessage;

    public int getImageIndex() {
        return imageIndex;
    }

    public MatchFacesImage getImage() {
        return image;
    }

    public List<FaceResult> getFaces() {
        return faces;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

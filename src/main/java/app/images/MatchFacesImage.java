/*
 * Immutable holder for one image of a match request: the base64 data, its ImageType and a
 * detectAll flag.
 */
package app.images;

import app.enums.ImageType;

/**
 * One base64 image of a match request.
 */
public final class MatchFacesImage {
    private final String data;
    private final ImageType imageType;
    private final boolean detectAll;

    public MatchFacesImage(String data, ImageType imageType, boolean detectAll) {
        this.data = data;
        this.imageType = imageType;
        // No value is checked or defaulted here; null data or type is kept as given.
        this.detectAll = detectAll;
    }

    public String getData() {
        return data;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public boolean isDetectAll() {
        return detectAll;
    }
}

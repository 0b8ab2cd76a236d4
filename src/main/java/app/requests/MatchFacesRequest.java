/*
 * Holds the inputs of one face-match request: the images to compare, a tag, free-form JSON
 * metadata and the output image parameters. Each value is fixed at construction and returned
 * unchanged by its getter.
 */
package app.requests;

import app.images.MatchFacesImage;
import app.params.OutputImageParams;

import java.util.List;

import org.json.JSONObject;

/**
 * Images to detect faces in and match against each other.
 */
public final class MatchFacesRequest {
    private final List<MatchFacesImage> images;
    private final String tag;
    private final JSONObject metadata;
    private final OutputImageParams outputImageParams;

    /**
     * No argument is checked, and the list and JSON object are stored as given, not copied.
     */
    public MatchFacesRequest(List<MatchFacesImage> images, String tag, JSONObject metadata, OutputImageParams outputImageParams) {
        this.images = images;
        this.tag = tag;
        this.metadata = metadata;
        this.outputImageParams = outputImageParams;
    }

    public List<MatchFacesImage> getImages() {
        return images;
    }

    public String getTag() {
        return tag;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public OutputImageParams getOutputImageParams() {
        return outputImageParams;
    }
}

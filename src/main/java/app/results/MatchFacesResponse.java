package app.results;

import app.errors.ResultError;

import java.util.List;

/**
 * A match batch's result: per-image detections, per-pair comparisons, the tag and any error.
 */
public final class MatchFacesResponse {
    /**
     * Filled through ProcessingResultBuilder; the lists are empty, not null, unless init passes
     * null.
     */
    List<ImageResult> detections;
    List<MatchResult> results;
    String tag;
    ResultError error;

    public List<ImageResult> getDetections() {
        return detections;
    }

    public List<MatchResult> getResults() {
        return results;
    }

    public String getTag() {
        return tag;
    }

    public ResultError getError() {
        return error;
    }
}

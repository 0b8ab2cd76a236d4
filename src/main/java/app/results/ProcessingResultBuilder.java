/*
 * Assembles a MatchFacesResponse and returns the same instance from build. The constructor gives
 * it empty detection and result lists, so a response built after setError alone has lists rather
 * than nulls.
 */
package app.results;

import app.errors.ResultError;

import java.util.ArrayList;
import java.util.List;

public final class ProcessingResultBuilder {
    private final MatchFacesResponse result = new MatchFacesResponse();

    public ProcessingResultBuilder() {
        result.detections = new ArrayList<>();
        result.results = new ArrayList<>();
    }

    /**
     * Replaces all four fields with the values passed, nulls included, so passing null lists
     * undoes the constructor's empty lists.
     */
    public ProcessingResultBuilder init(List<ImageResult> detections, List<MatchResult> results, String tag, ResultError error) {
        result.detections = detections;
        result.results = results;
        result.tag = tag;
        result.error = error;
        return this;
    }

    /**
     * Sets only the error and leaves the lists and tag as they are.
     */
    public ProcessingResultBuilder setError(ResultError error) {
        result.error = error;
        return this;
    }

    public MatchFacesResponse build() {
        return result;
    }
}

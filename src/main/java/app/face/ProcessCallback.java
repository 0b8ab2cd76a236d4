package app.face;

import app.results.MatchFacesResponse;

/**
 * Receives the result of a match batch.
 */
public interface ProcessCallback {
    /**
     * Receives the whole batch's result as one response.
     */
    void onProcessResult(MatchFacesResponse result);
}

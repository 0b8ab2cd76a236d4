package app.face;

import app.requests.MatchFacesRequest;

/**
 * Runs person database requests and match batches off the caller's thread.
 */
interface FaceProcessor {
    /**
     * Results come back through the callback, not a return value.
     */
    void performSession(RequestParams request, SessionCallback callback);

    void processBatch(MatchFacesRequest request, ProcessCallback callback);
}

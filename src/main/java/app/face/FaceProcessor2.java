package app.face;

import app.requests.MatchFacesRequest;
import app.results.MatchFacesResponse;

/**
 * Builds a match result from a request.
 */
interface FaceProcessor2 {
    MatchFacesResponse createResult(MatchFacesRequest request);
}

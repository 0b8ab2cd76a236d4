/*
 * Turns a MatchFacesRequest into a MatchFacesResponse through createResult.
 */
package app.face;

import app.requests.MatchFacesRequest;
import app.results.MatchFacesResponse;

interface MatchProcessor {
    MatchFacesResponse createResult(MatchFacesRequest request);
}

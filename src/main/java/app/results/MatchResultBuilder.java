/*
 * Fills a MatchResult in one setMatch call with both face refs, the error, and the boxed
 * similarity and score, which may be null; build returns that instance.
 */
package app.results;

import app.errors.ResultError;

public final class MatchResultBuilder {
    private final MatchResult result = new MatchResult();

    public MatchResultBuilder setMatch(FaceRef first, FaceRef second, ResultError error, Float similarity, Float score) {
        result.first = first;
        result.second = second;
        result.error = error;
        result.similarity = similarity;
        result.score = score;
        return this;
    }

    public MatchResult build() {
        return result;
    }
}

package app.results;

import app.errors.ResultError;

/**
 * One comparison of two faces: similarity and score, or the error.
 */
public final class MatchResult {
    FaceRef first;
    FaceRef second;
    ResultError error;
    /**
     * Boxed: they may be null, since setMatch accepts null and may leave only an error set.
     */
    Float similarity;
    Float score;

    public FaceRef getFirst() {
        return first;
    }

    public FaceRef getSecond() {
        return second;
    }

    public ResultError getError() {
        return error;
    }

    public Float getSimilarity() {
        return similarity;
    }

    public Float getScore() {
        return score;
    }
}

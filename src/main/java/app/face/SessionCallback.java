package app.face;

/**
 * Receives the outcome of a person database request.
 */
public interface SessionCallback {
    /**
     * PersonDatabaseParser reads success, response and message from this result.
     */
    void onSessionResult(ErrorInfo result);
}

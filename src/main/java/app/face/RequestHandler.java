package app.face;

/**
 * Performs one request and reports it as an ErrorInfo.
 */
interface RequestHandler {
    /**
     * Failures are reported in the returned ErrorInfo, not thrown.
     */
    ErrorInfo performRequest(RequestParams requestParams);
}

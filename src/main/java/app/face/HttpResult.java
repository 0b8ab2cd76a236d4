/*
 * Immutable holder for a response body, its SdkException or null, and the HTTP status; the
 * two-argument constructor sets the status to 0.
 */
package app.face;

final class HttpResult {
    final int statusCode;
    final SdkException error;
    final String body;

    HttpResult(String body, SdkException error) {
        this.body = body;
        this.error = error;
        statusCode = 0;
    }

    HttpResult(String body, SdkException error, int statusCode) {
        this.body = body;
        this.error = error;
        this.statusCode = statusCode;
    }
}

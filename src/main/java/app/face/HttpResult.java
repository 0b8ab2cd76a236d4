package app.face;

/**
 * Response body, resulting exception (null on success) and HTTP status. The status is 0 when no
 * response was read.
 */
final class HttpResult {
    final int statusCode;
    final SdkException response;
    final String message;

    HttpResult(String msg, SdkException ex) {
        message = msg;
        response = ex;
        statusCode = 0;
    }

    HttpResult(String msg, SdkException ex, int code) {
        message = msg;
        response = ex;
        statusCode = code;
    }
}

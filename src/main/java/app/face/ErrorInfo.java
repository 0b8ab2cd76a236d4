/*
 * Pairs a raw response with a message, falling back to a generic text when the message is null;
 * success starts true.
 */
package app.face;

public final class ErrorInfo {

    String message;
    String response;
    boolean success = true;

    ErrorInfo(String response, String message) {
        this.response = response;
        this.message = message;
    }

    public final String getDisplayMessage() {
        return message == null ? "Something went wrong!" : message;
    }
}

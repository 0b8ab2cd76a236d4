/*
 * Holds one immutable text, which ResultError takes as its exception message.
 */
package app.errors;

public final class ErrorMessage {
    private final String message;

    public ErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

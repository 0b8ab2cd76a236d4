package app.face;

/**
 * success starts true and is not changed here.
 */
public final class ErrorInfo {

    String message;
    String title;
    boolean success = true;

    ErrorInfo(String str, String str2) {
        this.title = str;
        this.message = str2;
    }

    public final String getDisplayMessage() {
        String str = this.message;
        // Falls back to a generic text when no message was given.
        return str == null ? "Something went wrong!" : str;
    }
}

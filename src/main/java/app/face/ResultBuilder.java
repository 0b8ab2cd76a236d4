package app.face;

public final class ResultBuilder {
    private boolean hasSource = true;
    private String source;
    private String message;

    /**
     * Null is ignored; a source marks the result as failed and clears any message.
     */
    public final ResultBuilder withSource(String str) {
        if (str == null) {
            return this;
        } else {
            hasSource = false;
            source = str;
            message = null;
            return this;
        }
    }


    public final ErrorInfo build() {
        ErrorInfo instance = new ErrorInfo(message, source);
        instance.success = hasSource;
        return instance;
    }


    /**
     * A message is kept only while no source is set, so the source always wins.
     */
    public final ResultBuilder withMessage(String str) {
        message = str;
        if (source != null) {
            message = null;
        }
        return this;
    }
}

package app.face;

public final class ResultBuilder {
    private boolean success = true;
    private String error;
    private String response;

    /**
     * Null is ignored; an error marks the result as failed and clears any response.
     */
    public final ResultBuilder withError(String error) {
        if (error == null) {
            return this;
        } else {
            success = false;
            this.error = error;
            response = null;
            return this;
        }
    }


    public final ErrorInfo build() {
        ErrorInfo instance = new ErrorInfo(response, error);
        instance.success = success;
        return instance;
    }


    /**
     * A response is kept only while no error is set, so the error always wins.
     */
    public final ResultBuilder withResponse(String response) {
        this.response = response;
        if (error != null) {
            this.response = null;
        }
        return this;
    }
}

/*
 * Carries a detect request's four values, set once in the constructor and returned as they are;
 * nothing here checks them, so any may be null.
 */
package params;

/**
 * A detect request: one base64 image, an optional scenario and what to report.
 */
public final class DetectionParams {
    private final String image;
    private final String scenario;
    /**
     * May be null: the liveness tests build a request with a null scenario and null process
     * params.
     */
    private final ProcessParams processParams;
    private final String tag;

    public DetectionParams(String image, String scenario, ProcessParams processParams, String tag) {
        this.image = image;
        this.scenario = scenario;
        this.processParams = processParams;
        this.tag = tag;
    }

    public String getImage() {
        return image;
    }

    public String getScenario() {
        return scenario;
    }

    public ProcessParams getProcessParams() {
        return processParams;
    }

    public String getTag() {
        return tag;
    }
}

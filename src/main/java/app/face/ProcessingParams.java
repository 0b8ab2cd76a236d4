package app.face;

/**
 * Plain data holder for one liveness check request.
 */
public final class ProcessingParams {
    public byte[] imageBytes;
    public String imageTag;
    public String processType;
    public String scenario;
    public String sessionId;
}

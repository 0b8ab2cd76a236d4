/*
 * Plain field holder; DetectionRequest reads only its tag and transactionId.
 */
package app.face;

public final class ProcessingParams {
    public byte[] packageData;
    public String publicKey;
    public String tag;
    public String transactionId;
    public String image;
}

/*
 * Groups the options of a detect request: whether only the central face counts, which attributes
 * and quality checks to report, and the output image settings. The lists are stored as the same
 * references the caller passed, so later changes to them show through the getters.
 */
package params;

import app.params.OutputImageParams;
import enums.Attribute;

import java.util.List;

/**
 * What a detect request asks for besides the faces.
 */
public final class ProcessParams {
    private final Boolean onlyCentralFace;
    private final List<Attribute> attributes;
    private final List<QualityConfig> quality;
    private final OutputImageParams outputParams;

    public ProcessParams(Boolean onlyCentralFace, List<Attribute> attributes, List<QualityConfig> quality, OutputImageParams outputParams) {
        this.onlyCentralFace = onlyCentralFace;
        this.attributes = attributes;
        this.quality = quality;
        this.outputParams = outputParams;
    }

    public Boolean getOnlyCentralFace() {
        return onlyCentralFace;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<QualityConfig> getQuality() {
        return quality;
    }

    public OutputImageParams getOutputParams() {
        return outputParams;
    }
}

package app.params;

import params.CropParams;

/**
 * How face crops are returned: the background colour and the crop.
 */
public final class OutputImageParams {
    private final Integer backgroundColor;
    private final CropParams crop;

    /**
     * Stores both as given; a null colour or crop stays null and is not replaced.
     */
    public OutputImageParams(Integer backgroundColor, CropParams crop) {
        this.backgroundColor = backgroundColor;
        this.crop = crop;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public CropParams getCrop() {
        return crop;
    }
}

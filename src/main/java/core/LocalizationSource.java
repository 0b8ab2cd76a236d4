package core;

/**
 * Implemented by a host activity that localizes the SDK's texts.
 */
public interface LocalizationSource {
}

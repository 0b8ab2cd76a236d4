package enums;

/**
 * Error codes of the core, as ErrorCodeMap lists them.
 */
public enum CoreErrorCode {
    /**
     * Names are kept exactly as ErrorCodeMap lists them, prefixes included.
     */
    FR_FACE_NOT_DETECTED,
    FACER_NO_LICENSE,
    FACER_IS_NOT_INITIALIZED,
    FACER_COMMAND_IS_NOT_SUPPORTED,
    FACER_COMMAND_PARAMS_READ_ERROR
}

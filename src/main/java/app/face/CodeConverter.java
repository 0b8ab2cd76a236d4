package app.face;

/**
 * Turns a raw core error code into the code ResponseParser.mapErrorCode reads. The core already
 * speaks that 1-based scheme, so only codes below 1 change: they become 9, a processing failure,
 * since the result is never 0.
 */
abstract class CodeConverter {
    static int convert(int coreCode) {
        // For example, 4 stays 4, while 0 and -3 both become 9.
        return coreCode > 0 ? coreCode : 9;
    }
}

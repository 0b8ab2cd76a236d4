package app.face;

/**
 * Maps the core's session "status" to the detector's: 0 running, 1 timed out, 2 failed.
 */
abstract class StatusMapper {
    static final int RUNNING = 0;
    static final int TIMEOUT = 1;
    static final int FAILED = 2;

    static int fromCode(int code) {
        // For example, code 7 counts as FAILED.
        return code == RUNNING || code == TIMEOUT ? code : FAILED;
    }
}

package app.face;

/**
 * Turns a raw core code into the 1-based status the callers compare: 1 ok, 2 processing, 3 ready,
 * 5 licence error, 7 unavailable.
 */
abstract class CoreStatus {
    static int resolve(int raw) {
        // For example, raw 0 gives 1 (ok), while raw 3, 4 or any unlisted code gives 7
        // (unavailable).
        switch (raw) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 5:
                return 5;
            default:
                return 7;
        }
    }
}

/*
 * Lazily creates and caches one NativeBridge, returning null when construction throws
 * NullPointerException; reset clears the cache so the next call rebuilds it.
 */
package app.face;

abstract class NativeBridgeHolder {

    private static NativeBridge instance;

    static void reset() {
        instance = null;
    }

    static NativeBridge getInstance() {
        NativeBridge current = instance;
        if (current != null) return current;

        try {
            current = new NativeBridge();
            instance = current;
            return current;
        } catch (NullPointerException e) {
            return null;
        }
    }
}

package app.face;

/**
 * Start, stop and destroy hooks.
 */
public interface Lifecycle {
    void onStart();

    void onStop();

    void onDestroy();
}

package ui;

/**
 * The result screens' buttons: give up, or try again.
 */
public interface FragmentCallbacks {
    /**
     * Implemented by the host activity; DefaultLivenessFragment casts the activity to it.
     */
    void onCancelButtonClick();

    void restartSession();
}

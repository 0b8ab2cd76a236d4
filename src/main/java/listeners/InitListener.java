package listeners;

import errors.InitError;

/**
 * Hears the end of core start-up; the error is null on success.
 */
public interface InitListener {
    /**
     * A true success pairs with a null error; false carries the reason.
     */
    void onInit(boolean success, InitError error);
}

package listeners;

import notifications.ProcessStatusNotification;

/**
 * The host app's listener for the capture screen's status notifications.
 */
public interface ProcessStatusListener {
    /**
     * The notification's result may be null when the status has none.
     */
    void onProcessStatusChanged(ProcessStatusNotification notification);
}

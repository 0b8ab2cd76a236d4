/*
 * One status change of the capture screen, with an optional liveness result, built through its
 * Builder and given to a ProcessStatusListener.
 */
package notifications;

import model.HintType;
import results.LivenessResponse;

/**
 * One status change of the capture screen, with the last result when there is one.
 */
public final class ProcessStatusNotification {
    private HintType status;
    private LivenessResponse result;

    public HintType getStatus() {
        return status;
    }

    public LivenessResponse getResult() {
        return result;
    }

    public static final class Builder {
        /**
         * The builder fills one instance and build returns it, so reusing a builder changes
         * notifications already built.
         */
        private final ProcessStatusNotification notification = new ProcessStatusNotification();

        /**
         * Status and result are always set together; pass null as the result when there is none.
         */
        public Builder setStatus(HintType status, LivenessResponse result) {
            notification.status = status;
            notification.result = result;
            return this;
        }

        public ProcessStatusNotification build() {
            return notification;
        }
    }
}

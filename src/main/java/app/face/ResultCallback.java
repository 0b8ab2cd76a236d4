package app.face;

import responses.ServiceResponse;

/**
 * Receives a service response.
 */
public interface ResultCallback {
    void onResult(ServiceResponse response);
}

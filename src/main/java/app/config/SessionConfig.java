package app.config;

import http.HttpRequest;

/**
 * Implemented by the host app: changes each request (headers, say) before it is sent.
 */
public interface SessionConfig {
    /**
     * Called for every request before it is sent, and may change it in place.
     */
    void apply(HttpRequest request);
}

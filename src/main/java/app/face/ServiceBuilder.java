package app.face;

import app.config.SessionConfig;

/**
 * Holder for the base URL, config and HTTP client used to construct request handlers.
 */
final class ServiceBuilder {
    SessionConfig config;
    HttpClient httpClient;
    final String url;

    ServiceBuilder(String url) {
        this.url = url;
    }

    final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    final void setConfig(SessionConfig sessionConfig) {
        this.config = sessionConfig;
    }
}

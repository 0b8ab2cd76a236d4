package app.face;

import app.config.SessionConfig;

/**
 * Holder for the base URL, config and HTTP callback used to construct request handlers.
 */
final class ServiceBuilder {
    SessionConfig config;
    HttpClient callback;
    final String url;

    ServiceBuilder(String str) {
        this.url = str;
    }

    final void setCallback(HttpClient sdkHttpClient) {
        this.callback = sdkHttpClient;
    }

    final void setConfig(SessionConfig sessionConfig) {
        this.config = sessionConfig;
    }
}

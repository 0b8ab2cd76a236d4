/*
 * Carries url, configuration and httpClient for LivenessApiClient; only url is set by the
 * constructor.
 */
package app.face;

import app.config.SessionConfig;

final class SessionArgs {
    String url;
    SessionConfig configuration;
    HttpClient httpClient;

    SessionArgs(String url) {
        this.url = url;
    }
}

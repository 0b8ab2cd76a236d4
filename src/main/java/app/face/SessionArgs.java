package app.face;

import app.config.SessionConfig;

/**
 * Bundles the arguments for an HttpRequestHandler subclass.
 */
final class SessionArgs {
    String sessionTag;
    SessionConfig configuration;
    HttpClient callbacks;

    SessionArgs(String tag) {
        this.sessionTag = tag;
    }
}

package app.face;

import app.config.SessionConfig;
import http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one HTTP request; the map holds "statusCode" and "response".
 */
interface HttpClient {
    /**
     * sessionConfig may change the request before it is sent.
     */
    HashMap execute(HttpRequest request, Map headers, byte[] payload, SessionConfig sessionConfig);
}

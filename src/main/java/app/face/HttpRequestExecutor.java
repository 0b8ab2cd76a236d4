package app.face;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

import http.HttpRequest;
import app.config.SessionConfig;

/**
 * Runs one HttpRequest to completion and returns a map with "statusCode" as an Integer and
 * "response" as a String.
 */
public final class HttpRequestExecutor implements HttpClient {
    public final HashMap execute(HttpRequest httpRequest, Map headers, byte[] payload, SessionConfig sessionConfig) {
        String httpURL = httpRequest.getUrl().toString();

        // Liveness payloads are left out of the log
        Object[] logArgs = {httpRequest.getMethod(), httpURL, headers, sessionConfig == null, payload == null ? "null" : httpURL.contains("/api/v2/liveness") ? "" : new String(payload)};
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug(String.format("Sending %s request to: %s, headers: %s, networkInterceptorListener is null: %s, \n payload: %s", logArgs));

        if (headers != null && !headers.isEmpty()) {
            httpRequest.setHeaders(headers);
        }

        if (sessionConfig != null) {
            sessionConfig.apply(httpRequest);
        }

        String responseStr;
        // GET and DELETE are read without sending a body, so any payload passed with them is
        // ignored.
        if (Objects.equals(httpRequest.getMethod(), "GET") || Objects.equals(httpRequest.getMethod(), "DELETE")) {
            byte[] responseBytes = httpRequest.readBytes();
            // The bytes are decoded with the platform default charset.
            responseStr = new String(responseBytes, 0, responseBytes.length);
        } else {
            responseStr = httpRequest.send(payload).readBody();
        }
        // The status code is read after the body so it reflects the completed exchange.
        int statusCode = httpRequest.getCode();
        com.ralnevio.facesdk.FaceSdk.getInstance().logger.debug("Response from URL: " + httpURL + " is code: " + statusCode + " json: " + responseStr);
        // The connection is closed before returning, so the HttpRequest cannot be read again.
        httpRequest.disconnect();
        HashMap response = new HashMap<>();
        response.put("statusCode", statusCode);
        response.put("response", responseStr);

        return response;
    }
}

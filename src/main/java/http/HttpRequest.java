/*
 * Wraps one HttpURLConnection per request. A static factory opens the connection and sets the
 * method, setHeaders and send prepare and write the request, and readBytes, readBody or getCode
 * fetch the response. Headers must be set before send, because the connection takes request
 * properties only before it connects. Every IOException is rethrown as the unchecked
 * RequestException.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. Transport failures surface as RequestException.
 */
public final class HttpRequest {
    private final HttpURLConnection connection;

    /**
     * openConnection does not connect yet; a malformed URL or an unsupported method still fails
     * here as a RequestException.
     */
    private HttpRequest(String url, String method) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    public static HttpRequest put(String url) {
        return new HttpRequest(url, "PUT");
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest(url, "DELETE");
    }

    public URL getUrl() {
        return connection.getURL();
    }

    public String getMethod() {
        return connection.getRequestMethod();
    }

    /**
     * Keys and values pass through String.valueOf, so any object works and a null value is sent as
     * the text "null".
     */
    public void setHeaders(Map headers) {
        for (Object key : headers.keySet()) {
            connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
        }
    }

    /**
     * Sends the body (none when null) and returns this request, ready to be read.
     */
    public HttpRequest send(byte[] body) {
        try {
            if (body != null) {
                // Output is enabled only when there is a body, so a null body sends no request
                // body.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            return this;
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public String readBody() {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The response body, or the error body for a failing status.
     */
    public byte[] readBytes() {
        try {
            // A status of 400 or above reads the error stream, any other status the normal stream;
            // a null stream gives an empty array.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(out);
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public int getCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public void disconnect() {
        connection.disconnect();
    }

    public static final class RequestException extends RuntimeException {
        public RequestException(IOException cause) {
            // Keeps the IOException's message and keeps the exception as the cause.
            super(cause.getMessage(), cause);
        }
    }
}

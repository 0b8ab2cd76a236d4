/*
 * Sends HTTP requests and turns each status and body into an SdkException, or into null when the
 * call succeeded. sendRequest checks the INTERNET permission, builds a GET, DELETE, PUT or POST
 * request and runs it through the shared HttpClient with the session config. It then hands the
 * status and body to buildResponse. For 200, 201 and 400 bodies, buildResponse asks the subclass's
 * parseResult first and falls back to parseError. Body, error and status travel back together in
 * an HttpResult.
 */
package app.face;

import android.Manifest;

import com.ralnevio.facesdk.FaceSdk;

import app.config.SessionConfig;
import http.HttpRequest;
import util.AppContextProvider;
import util.PermissionChecker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract class HttpRequestHandler extends ErrorParser {

    protected final HttpClient httpClient;
    protected final String baseUrl;
    protected final SessionConfig sessionConfig;

    protected HttpRequestHandler(final String url, final SessionConfig sessionConfig, final HttpClient httpClient) {
        baseUrl = url;
        this.sessionConfig = sessionConfig;
        this.httpClient = httpClient;
    }

    /**
     * Error codes: 3 for a null or empty body, 1 for an unparsable body, 2 for an error found by
     * parseError, and 4, with the raw body as message, for any status outside 200, 201, 204 and
     * 400. The body is checked before the status, so a 204 with an empty body still yields code 3.
     */
    final SdkException buildResponse(final int statusCode, final String jsonMessage,
                                     final boolean logErrors) {
        SdkException errorException = null;
        if (jsonMessage == null || jsonMessage.isEmpty()) {
            errorException = new SdkException(3, "Empty service response");
        } else {
            // A 400 body is parsed like a success body, so its error has to come from the JSON
            // content.
            if (statusCode == 200 || statusCode == 201 || statusCode == 400) {
                JSONObject jsonResults = null;
                try {
                    jsonResults = new JSONObject(jsonMessage);
                } catch (Exception e) {
                    // When logErrors is false, a malformed body is dropped without logging and the
                    // method returns null, which reads as success.
                    if (logErrors) {
                        FaceSdk.getInstance().logger.error(e);
                        errorException = new SdkException(1, e.getMessage());
                    }
                }

                if (jsonResults != null) {
                    SdkException resultError;

                    // parseResult takes precedence, and parseError is consulted only when it
                    // returns null; the exception from parseError becomes the cause of a code-2
                    // SdkException.
                    if ((resultError = parseResult(jsonResults)) != null) {
                        errorException = resultError;
                    } else {
                        Exception parsedError;
                        if ((parsedError = parseError(jsonResults)) != null) {
                            resultError = new SdkException(2, parsedError.getMessage());
                            resultError.setCause(parsedError);
                            errorException = resultError;
                        }
                    }
                }
            } else if (statusCode == 204) {
                // no content, nothing to report
            } else {
                errorException = new SdkException(4, jsonMessage);
            }
        }

        return errorException;
    }

    /**
     * Subclasses return an SdkException for a body that signals failure, or null to let parseError
     * decide.
     */
    protected abstract SdkException parseResult(JSONObject responseObj);

    final HttpResult sendRequest(String method, String url, Map headers, byte[] content, boolean logErrors) {
        String responseMessage = null;
        SdkException exception = null;
        int statusCode = 0;

        // Without the INTERNET permission, no request is made and the result carries code 6 with
        // status 0.
        if (!PermissionChecker.hasPermission(AppContextProvider.getContext(), Manifest.permission.INTERNET)) {
            return new HttpResult(responseMessage, new SdkException(6, "Permission denied (missing INTERNET permission?)"));
        }

        try {

            HttpRequest request;

            // Any method other than GET, DELETE or PUT is sent as POST; a null method throws
            // NullPointerException, which is caught below as code 1.
            switch (method) {
                case "GET":
                    request = HttpRequest.get(url);
                    break;
                case "DELETE":
                    request = HttpRequest.delete(url);
                    break;
                case "PUT":
                    request = HttpRequest.put(url);
                    break;
                default:
                    request = HttpRequest.post(url);
                    break;
            }

            final HashMap<String, Object> requestResponse = httpClient.execute(request, headers, content, sessionConfig);

            // A response map without statusCode is raised as a RequestException, so it is reported
            // like a transport failure with code 5.
            if (!requestResponse.containsKey("statusCode")) {
                throw new HttpRequest.RequestException(new IOException("Invalid response"));
            }

            statusCode = (int) requestResponse.get("statusCode");
            responseMessage = (String) requestResponse.get("response");
            exception = buildResponse(statusCode, responseMessage, logErrors);
        } catch (final HttpRequest.RequestException e) {
            e.printStackTrace();
            FaceSdk.getInstance().logger.debug("Http error from URL: " + method + " " + url + " is " + e.getMessage());
            exception = new SdkException(5, e.getMessage());
            exception.setCause(e);
        } catch (final Exception e) {
            FaceSdk.getInstance().logger.error(e);
            exception = new SdkException(1, e.getMessage());
        }
        return new HttpResult(responseMessage, exception, statusCode);
    }
}

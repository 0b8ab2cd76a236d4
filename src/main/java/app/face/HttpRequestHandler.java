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

/**
 * Base for service clients: turns an HTTP status and body into an SdkException, or null when the
 * call counts as a success.
 */
abstract class HttpRequestHandler extends ResponseParser2 {

    protected final HttpClient httpClient;
    protected final String baseUrl;
    protected final SessionConfig serviceParams;

    protected HttpRequestHandler(final String url, final SessionConfig params, final HttpClient client) {
        baseUrl = url;
        serviceParams = params;
        httpClient = client;
    }

    /**
     * Returns null for success. A non-empty body with status 200, 201 or 400 is parsed as JSON.
     * Status 204 yields null. Any other status yields code 4 with the body as its message. An
     * empty or null body always yields code 3, whatever the status.
     */
    final SdkException buildResponse(final int statusCode, final String jsonMessage,
                                     final boolean runDeinit) {
        SdkException errorException = null;
        if (jsonMessage == null || jsonMessage.isEmpty()) {
            errorException = new SdkException(3, "Empty service response");
        } else {
            // A 400 body is parsed like a success body, so the service's own error fields decide
            // the outcome.
            if (statusCode == 200 || statusCode == 201 || statusCode == 400) {
                JSONObject jsonResults = null;
                try {
                    jsonResults = new JSONObject(jsonMessage);
                } catch (Exception e) {
                    // When runDeinit is false, a malformed body is dropped without logging and the
                    // method returns null, which reads as success.
                    if (runDeinit) {
                        FaceSdk.getInstance().logger.error(e);
                        errorException = new SdkException(1, e.getMessage());
                    }
                }

                if (jsonResults != null) {
                    SdkException m;

                    // parseResult goes first. parseError is consulted only when parseResult
                    // returns null.
                    if ((m = parseResult(jsonResults)) != null) {
                        errorException = m;
                    } else {
                        Exception coreE;
                        if ((coreE = parseError(jsonResults)) != null) {
                            m = new SdkException(2, coreE.getMessage());
                            m.setCause(coreE);
                            errorException = m;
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

    protected abstract SdkException parseResult(JSONObject responseObj);

    /**
     * Any method other than GET, DELETE or PUT is sent as POST. The permission check comes before
     * any network work, and failing it gives a result with status 0 and code 6.
     */
    final HttpResult sendRequest(String method, String urlParamsPart, Map headers, byte[] content, boolean logErrors) {
        String responseMessage = null;
        SdkException exception = null;
        int statusCode = 0;

        if (!PermissionChecker.hasPermission(AppContextProvider.getContext(), Manifest.permission.INTERNET)) {
            return new HttpResult(responseMessage, new SdkException(6, "Permission denied (missing INTERNET permission?)"));
        }

        try {

            HttpRequest request;

            switch (method) {
                case "GET":
                    request = HttpRequest.get(urlParamsPart);
                    break;
                case "DELETE":
                    request = HttpRequest.delete(urlParamsPart);
                    break;
                case "PUT":
                    request = HttpRequest.put(urlParamsPart);
                    break;
                default:
                    request = HttpRequest.post(urlParamsPart);
                    break;
            }

            // The cast requires httpClient to be an HttpRequestExecutor. Any other HttpClient
            // throws here and lands in the generic catch.
            final HashMap<String, Object> requestResponse = ((HttpRequestExecutor) httpClient).execute(request, headers, content, serviceParams);

            // A response map with no statusCode key is treated as a transport failure (code 5),
            // not as a service error.
            if (!requestResponse.containsKey("statusCode")) {
                throw new HttpRequest.RequestException(new IOException("Invalid response"));
            }

            statusCode = (int) requestResponse.get("statusCode");
            responseMessage = (String) requestResponse.get("response");
            exception = buildResponse(statusCode, responseMessage, logErrors);
        } catch (final HttpRequest.RequestException e) {
            e.printStackTrace();
            FaceSdk.getInstance().logger.debug("Http error from URL: " + method + " " + urlParamsPart + " is " + e.getMessage());
            exception = new SdkException(5, e.getMessage());
            exception.setCause(e);
        } catch (final Exception e) {
            FaceSdk.getInstance().logger.error(e);
            exception = new SdkException(1, e.getMessage());
        }
        return new HttpResult(responseMessage, exception, statusCode);
    }
}

/*
 * Turns a RequestParams into one HTTP call against the person and group API. A switch on the
 * operation code picks the method and the path under baseUrl, and for create, update, image upload
 * and search calls it adds a UTF-8 JSON body. Optional paging is appended as a query string, and
 * the request goes out through the inherited sendRequest with a JSON content type. The response
 * body and any error message are packed into an ErrorInfo. parseError and parseResult override
 * base-class hooks, and only a "status_code" field is read as an error.
 */
package app.face;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;

import errors.ApiException;

final class PersonGroupRequest extends HttpRequestHandler implements RequestHandler {
    PersonGroupRequest(ServiceBuilder builder) {
        // Copies the builder's base URL, config and HTTP client into the base class; baseUrl below
        // comes from here.
        super(builder.url, builder.config, builder.httpClient);
    }

    public final ErrorInfo performRequest(RequestParams requestParams) {
        HttpResult httpResult;
        String url;
        byte[] bytes;
        String method;
        boolean doOutput;
        // Operation codes 0 to 9 address persons and their images, 10 to 16 address groups, and 17
        // is search; any other code falls to default.
        switch (requestParams.operation) {
            case 0: {
                method = "GET";
                url = baseUrl + "/api/persons";
                bytes = null;
                doOutput = true;
                break;
            }
            case 1: {
                method = "GET";
                url = baseUrl + "/api/persons/" + requestParams.id;
                bytes = null;
                doOutput = true;
                break;
            }
            case 5: {
                method = "GET";
                url = baseUrl + "/api/persons/" + requestParams.id + "/images";
                bytes = null;
                doOutput = true;
                break;
            }
            case 2: {
                method = "POST";
                url = baseUrl + "/api/persons";
                // Body-carrying codes (2, 3, 6, 12, 13, 16, 17) need a non-null body; a null one
                // throws NullPointerException at getBytes.
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            case 7: {
                // The id here packs two ids joined by "_", so "12_34" gives
                // /api/persons/12/images/34. Without an underscore parts[1] throws
                // ArrayIndexOutOfBoundsException, and extra underscores drop every part after the
                // second.
                String[] parts = requestParams.id.split("_");
                url = baseUrl + "/api/persons/" + parts[0] + "/images/" + parts[1];
                bytes = null;
                method = "GET";
                // Code 7 is the only case that passes false for doOutput.
                doOutput = false;
                break;
            }
            case 3: {
                method = "PUT";
                url = baseUrl + "/api/persons/" + requestParams.id;
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            case 4: {
                method = "DELETE";
                url = baseUrl + "/api/persons/" + requestParams.id;
                bytes = null;
                doOutput = true;
                break;
            }
            case 6: {
                method = "POST";
                url = baseUrl + "/api/persons/" + requestParams.id + "/images";
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            case 8: {
                method = "DELETE";
                // Uses the same "personId_imageId" split as code 7, so the same underscore rule
                // holds.
                String[] parts = requestParams.id.split("_");
                url = baseUrl + "/api/persons/" + parts[0] + "/images/" + parts[1];
                bytes = null;
                doOutput = true;
                break;
            }
            case 9: {
                method = "GET";
                url = baseUrl + "/api/persons/" + requestParams.id + "/groups";
                bytes = null;
                doOutput = true;
                break;
            }
            // For group routes the id is a group id, not a person id.
            case 11: {
                method = "GET";
                url = baseUrl + "/api/groups/" + requestParams.id + "/persons";
                bytes = null;
                doOutput = true;
                break;
            }
            case 12: {
                method = "POST";
                url = baseUrl + "/api/groups";
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            case 13: {
                method = "PUT";
                url = baseUrl + "/api/groups/" + requestParams.id;
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            case 14: {
                method = "DELETE";
                url = baseUrl + "/api/groups/" + requestParams.id;
                bytes = null;
                doOutput = true;
                break;
            }
            case 10: {
                method = "GET";
                url = baseUrl + "/api/groups";
                bytes = null;
                doOutput = true;
                break;
            }
            case 15: {
                method = "GET";
                url = baseUrl + "/api/groups/" + requestParams.id;
                bytes = null;
                doOutput = true;
                break;
            }
            case 16: {
                method = "PUT";
                url = baseUrl + "/api/groups/" + requestParams.id + "/persons";
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            case 17: {
                url = baseUrl + "/api/search";
                method = "POST";
                bytes = requestParams.body.getBytes(StandardCharsets.UTF_8);
                doOutput = true;
                break;
            }
            default:
                // An unknown code sends a POST with no body to baseUrl itself.
                method = "POST";
                url = baseUrl;
                bytes = null;
                doOutput = true;
                break;
        }
        // Paging is added only when both values are set, so page 2 with size 20 appends
        // "?page=2&size=20". No URL built above has a query yet, so "?" always starts it.
        if (requestParams.page != null && requestParams.pageSize != null) {
            url += String.format("?page=%1$d&size=%2$d", requestParams.page, requestParams.pageSize);
        }
        // Every call, GET and DELETE included, carries the JSON Content-Type header.
        httpResult = sendRequest(method, url, Collections.singletonMap("Content-Type", "application/json"), bytes, doOutput);
        // The error message is taken only when there is an error; otherwise it stays null.
        return new ResultBuilder().withResponse(httpResult.body).withError(httpResult.error != null ? httpResult.error.getMessage() : null).build();
    }

    @Override
    protected final Exception parseError(JSONObject json) {
        // A reply without "status_code" counts as no error, so null is returned.
        if (!json.has("status_code")) {
            return null;
        }
        // optInt gives 0 for a non-numeric code, and optString gives "" when "msg" is missing.
        return new ApiException(json.optInt("status_code"), json.optString("msg"));
    }

    @Override
    protected final SdkException parseResult(JSONObject json) {
        // Always returns null, so no result object is ever parsed from a reply here.
        return null;
    }
}

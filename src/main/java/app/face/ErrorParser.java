/*
 * Hook that lets subclasses turn a JSON error body into an Exception, or null when there is none.
 */
package app.face;

import org.json.JSONObject;

abstract class ErrorParser {
    protected abstract Exception parseError(JSONObject json);
}

/*
 * Copies an OutputImageParams' background colour and crop into an outputImageParams object on the
 * target JSON. Null params, or an object left empty, add nothing. JSON errors are printed, not
 * thrown.
 */
package app.face;

import app.params.OutputImageParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OutputParamsJson {

    public static void addOutputParams(JSONObject target, OutputImageParams outputParams) {
        if (outputParams == null) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            RequestJson.putPadColor(params, "backgroundColor", outputParams.getBackgroundColor());

            RequestJson.putCrop(params, outputParams.getCrop());

            if (params.length() != 0) {
                target.put("outputImageParams", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

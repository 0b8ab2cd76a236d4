/*
 * Rebuilds two layouts from a customization JSON. Both are cleared first. The result layout then
 * gets one vertical column with a text view per "result" entry. The button layout gets one row
 * with a button per "buttons" entry, each tagged and wired to the given listener.
 */
package com.ralnevio.common.customization;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the result and button layouts from a customization JSON:
 * {"result": [{"text": ...}], "buttons": [{"text": ..., "tag": ...}]}.
 */
public abstract class CustomizationApplier {
    public static void apply(ConstraintLayout resultLayout, ConstraintLayout buttonLayout, JSONObject customization, View.OnClickListener listener) {
        // Clearing first means repeated calls replace the earlier views instead of stacking new
        // ones on them.
        resultLayout.removeAllViews();
        buttonLayout.removeAllViews();
        LinearLayout texts = new LinearLayout(resultLayout.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        JSONArray result = customization.optJSONArray("result");
        // A missing array just skips the loop, which leaves an empty column; optString gives ""
        // for a missing text.
        for (int i = 0; result != null && i < result.length(); i++) {
            TextView text = new TextView(resultLayout.getContext());
            text.setText(result.optJSONObject(i).optString("text"));
            texts.addView(text);
        }
        resultLayout.addView(texts);
        LinearLayout buttons = new LinearLayout(buttonLayout.getContext());
        JSONArray buttonItems = customization.optJSONArray("buttons");
        for (int i = 0; buttonItems != null && i < buttonItems.length(); i++) {
            Button button = new Button(buttonLayout.getContext());
            button.setText(buttonItems.optJSONObject(i).optString("text"));
            // The tag string is what lets the one shared listener tell the buttons apart.
            button.setTag(buttonItems.optJSONObject(i).optString("tag"));
            button.setOnClickListener(listener);
            buttons.addView(button);
        }
        buttonLayout.addView(buttons);
    }
}

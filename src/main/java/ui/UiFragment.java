/*
 * Builds its controls in code in a vertical LinearLayout and sends clicks to the activity, which
 * must implement UiCallback. Before onCreateView runs, each setter finds its view null and drops
 * the call, except setMessage, whose text is stored and shown when the view is created. reset goes
 * through the same setters.
 */
package ui;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The controls over the camera: the guidance message, a hint and the close, swap and light
 * buttons. Calls made before its view exists are kept and shown once it does.
 */
public abstract class UiFragment extends Fragment {
    private TextView message;
    private TextView hint;
    private Button closeButton;
    private Button swapButton;
    private Button lightButton;
    private LinearLayout root;
    /**
     * Always holds the latest setMessage text, so a view created later starts with it.
     */
    private String messageText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException when the activity does not implement UiCallback; the click
        // listeners keep this reference.
        UiCallback callback = (UiCallback) requireActivity();
        root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(requireContext());
        message.setTextColor(Color.WHITE);
        message.setText(messageText);
        hint = new TextView(requireContext());
        closeButton = new Button(requireContext());
        closeButton.setText("Close");
        closeButton.setOnClickListener(v -> callback.onCloseClick());
        swapButton = new Button(requireContext());
        swapButton.setText("Swap");
        swapButton.setOnClickListener(v -> callback.onSwapClick());
        lightButton = new Button(requireContext());
        lightButton.setText("Light");
        // Asks the activity for the current light state and sends its opposite, so the fragment
        // keeps no light state of its own.
        lightButton.setOnClickListener(v -> callback.onLightChanged(!callback.isLightActive()));
        root.addView(closeButton);
        root.addView(message);
        root.addView(hint);
        root.addView(swapButton);
        root.addView(lightButton);
        return root;
    }

    public void setMessage(String text) {
        messageText = text;
        if (message != null) message.setText(text);
    }

    public void setHintsEnabled(boolean enabled) {
        // GONE, unlike INVISIBLE, frees the hint's space, so the views below it move up.
        if (hint != null) hint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void clearHint() {
        if (hint != null) hint.setText("");
    }

    public void setSwapEnabled(boolean enabled) {
        if (swapButton != null) swapButton.setEnabled(enabled);
    }

    public void setVisibility(int visibility) {
        if (root != null) root.setVisibility(visibility);
    }

    public void setLightButtonVisibility(int visibility) {
        if (lightButton != null) lightButton.setVisibility(visibility);
    }

    public void setSwapButtonVisibility(int visibility) {
        if (swapButton != null) swapButton.setVisibility(visibility);
    }

    /**
     * Full brightness while the screen light is on, else the brightness the window had.
     */
    public void setBrightness(float savedBrightness) {
        // Without an activity, as before attach or after detach, there is no window to change.
        if (getActivity() == null) return;
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Casts the activity again, so it must implement UiCallback; setAttributes is what applies
        // the new value, and -1, the platform's no-override value, returns control to the system.
        params.screenBrightness = ((UiCallback) getActivity()).isLightActive() ? 1f : savedBrightness;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Places the message just below the oval.
     */
    public void setOvalRect(RectF rect) {
        // rect.bottom becomes the message's Y with no conversion, so it must use this layout's
        // coordinates; a null rect changes nothing.
        if (message != null && rect != null) message.setY(rect.bottom);
    }

    public void reset() {
        // Empties the message and hint and shows the hint again; before the view exists only the
        // stored message text changes.
        setMessage("");
        clearHint();
        setHintsEnabled(true);
    }

    public interface UiCallback {
        void onCloseClick();

        void onSwapClick();

        void onLightChanged(boolean enabled);

        boolean isLightActive();
    }
}

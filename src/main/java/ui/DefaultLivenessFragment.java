/*
 * Builds its screens in code inside one FrameLayout root, and each show method first calls clear
 * to remove what the last one added. clear drops every child fragment and view, then puts back an
 * empty container with the processingContainer id, which showProcessing needs in place before it
 * commits a ProcessingFragment into it. release only clears.
 */
package ui;

import app.face.ProcessingFragment;
import com.ralnevio.facesdk.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The result screens the SDK shows when the configuration names no fragment class. The retry
 * screen lists the hints and offers retry and cancel; both go to the activity's FragmentCallbacks.
 */
public final class DefaultLivenessFragment extends LivenessFragment {
    private FrameLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the show methods can swap its content; it stays null until the view exists, and
        // clear does nothing then.
        root = new FrameLayout(requireContext());
        return root;
    }

    @Override
    public void showRetry(int[] hintIds) {
        clear();
        // Cast before the listeners capture it; an activity that does not implement
        // FragmentCallbacks makes this throw ClassCastException.
        FragmentCallbacks callbacks = (FragmentCallbacks) requireActivity();
        LinearLayout screen = new LinearLayout(requireContext());
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setId(R.id.retryScreen);
        // A null array gives a screen with only the two buttons; each id is a string resource
        // shown as its own line.
        if (hintIds != null) {
            for (int hintId : hintIds) {
                TextView hint = new TextView(requireContext());
                hint.setText(hintId);
                screen.addView(hint);
            }
        }
        Button retry = new Button(requireContext());
        retry.setId(R.id.retryButton);
        retry.setText(R.string.retryButton);
        retry.setOnClickListener(v -> {
            // The retry screen is removed before a new session is asked for, so its buttons are
            // gone when the session restarts.
            clear();
            callbacks.restartSession();
        });
        Button cancel = new Button(requireContext());
        cancel.setId(R.id.cancelButton);
        cancel.setText(R.string.cancelButton);
        cancel.setOnClickListener(v -> callbacks.onCancelButtonClick());
        screen.addView(retry);
        screen.addView(cancel);
        root.addView(screen);
    }

    @Override
    public void showSuccess() {
        clear();
        ImageView image = new ImageView(requireContext());
        image.setImageResource(R.drawable.success_image);
        root.addView(image);
    }

    @Override
    public void showProcessing() {
        clear();
        // commitNow places the ProcessingFragment at once, into the container clear has just added
        // back.
        getChildFragmentManager().beginTransaction().replace(R.id.processingContainer, new ProcessingFragment()).commitNow();
    }

    @Override
    public void release() {
        clear();
    }

    private void clear() {
        if (root == null || !isAdded()) return;
        for (androidx.fragment.app.Fragment child : getChildFragmentManager().getFragments()) {
            // Removes each child at once, even after state is saved, so no old fragment stays in
            // the container clear rebuilds.
            getChildFragmentManager().beginTransaction().remove(child).commitNowAllowingStateLoss();
        }
        root.removeAllViews();
        FrameLayout processing = new FrameLayout(requireContext());
        processing.setId(R.id.processingContainer);
        root.addView(processing);
    }
}

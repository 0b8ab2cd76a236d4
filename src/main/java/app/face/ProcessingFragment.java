/*
 * Shows a full-screen progress indicator whose background and spinner colours follow the SDK's
 * current style. onCreateView inflates the processing_screen layout and subscribes to the style.
 * updateColors then applies the resolved colours to the root view and to the progress bar's
 * indeterminate drawable.
 */
package app.face;

import com.ralnevio.facesdk.R;
import app.ui.theme.ScreenStyleApplier;
import com.ralnevio.facesdk.FaceSdk;
import config.ColorKey;
import ui.BaseFragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public final class ProcessingFragment extends BaseFragment {

    private void updateColors(View rootLayout, ProgressBar progressBar,
                              ScreenStyleApplier styleApplier) {
        rootLayout.setBackgroundColor(styleApplier.resolveColor(ColorKey.PROCESSING_SCREEN_BACKGROUND, getResources()));

        // SRC_ATOP tints only the spinner's drawn pixels and keeps its transparent areas.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(styleApplier.resolveColor(ColorKey.PROCESSING_SCREEN_PROGRESS, getResources()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected final View createEmptyView(View rootLayout) {
        // Returns null, so this fragment supplies no empty-state view.
        return null;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootLayout = inflater.inflate(R.layout.processing_screen, container, false);
        final ProgressBar progressBar = rootLayout.findViewById(R.id.progress_bar);
        // The style is observed with this view's lifecycle as owner, so every later style change
        // recolours these views until they are destroyed.
        FaceSdk.getInstance().getCustomization().getStyle().observe(
                getViewLifecycleOwner(), screenStyleApplier -> updateColors(rootLayout, progressBar, screenStyleApplier)
        );
        return rootLayout;
    }
}

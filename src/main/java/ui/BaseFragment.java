package ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's screens.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The view shown when the screen has nothing to show; null for none.
     */
    protected abstract View createEmptyView(View rootLayout);
}

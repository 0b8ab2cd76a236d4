package ui;

import androidx.fragment.app.Fragment;

/**
 * The liveness screen's result screens: retry, success and processing.
 */
public abstract class LivenessFragment extends Fragment {
    /**
     * hintIds are string resource ids; the default implementation accepts null.
     */
    public abstract void showRetry(int[] hintIds);

    public abstract void showSuccess();

    public abstract void showProcessing();

    public abstract void release();
}

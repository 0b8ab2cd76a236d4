package ui;

/**
 * The controls the SDK shows when the configuration names no UI class.
 */
public final class DefaultUiFragment extends UiFragment {
}

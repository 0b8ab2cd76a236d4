package config;

/**
 * Screen texts whose font and size a style sets.
 */
public enum FontKey {
    /**
     * All four keys name texts on the onboarding screen.
     */
    ONBOARDING_SCREEN_MESSAGE_LABELS,
    ONBOARDING_SCREEN_START_BUTTON,
    ONBOARDING_SCREEN_SUBTITLE_LABEL,
    ONBOARDING_SCREEN_TITLE_LABEL
}

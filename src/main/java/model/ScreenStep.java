package model;

/**
 * Screens a configuration may skip.
 */
public enum ScreenStep {
    /**
     * Each constant names one screen a configuration can leave out.
     */
    ONBOARDING_STEP,
    SUCCESS_STEP
}

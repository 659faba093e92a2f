/*
 * Singleton whose isEnabled always returns true, so isDisabled always returns false.
 */
package app.ui;

public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    private FeatureFlags() {
    }

    public final boolean isEnabled() {
        return true;
    }

    public final boolean isDisabled() {
        return !isEnabled();
    }
}

/*
 * Immutable consent settings built by ConsentConfigBuilder. The builder keeps the application
 * context and a list of test device ids, and build() turns them into a single test-device flag.
 * The debug geography is copied from the builder unchanged, so it is 0 unless the builder's field
 * changes.
 */
package consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import consentsdk.DebugDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsentConfig {
    private final boolean testDevice;
    private final int debugGeography;
    /**
     * The flag is returned by isTestDevice and builder.debugGeography by getDebugGeography.
     */
    ConsentConfig(boolean testDevice, ConsentConfigBuilder builder) {
        this.testDevice = testDevice;
        this.debugGeography = builder.debugGeography;
    }

    public int getDebugGeography() {
        return this.debugGeography;
    }

    public boolean isTestDevice() {
        return this.testDevice;
    }

    public static class ConsentConfigBuilder {
        private boolean debugMode;
        private final List<String> testDeviceIds = new ArrayList<>();
        private int debugGeography = 0;
        private final Context appContext;

        public ConsentConfigBuilder(@RecentlyNonNull Context context) {
            // Keeping the application context rather than the caller's context stops the builder
            // from holding on to a short-lived Activity.
            appContext = context.getApplicationContext();
        }

        @RecentlyNonNull
        public ConsentConfig build() {
            // The checks run left to right and stop at the first true one, so the device id is
            // looked up only when the environment check fails.
            boolean testDevice = DebugDeviceUtils.isDebugEnvironment() || testDeviceIds.contains(DebugDeviceUtils.getDeviceId(appContext)) || debugMode;
            return new ConsentConfig(testDevice, this);
        }
    }
}

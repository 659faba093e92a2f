package consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import consentsdk.DebugDeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConsentConfig {
    private final boolean consentStatus;
    private final int canRequestAds;
    /**
     * The flag is returned by getCanRequestAds and builder.debugGeography by getConsentStatus.
     */
    ConsentConfig(boolean consentStatus, ConsentConfigBuilder builder) {
        this.consentStatus = consentStatus;
        this.canRequestAds = builder.debugGeography;
    }

    public int getConsentStatus() {
        return this.canRequestAds;
    }

    public boolean getCanRequestAds() {
        return this.consentStatus;
    }

    public static class ConsentConfigBuilder {
        private boolean debugMode;
        private final List<String> testDeviceIds = new ArrayList<>();
        private int debugGeography = 0;
        private final Context appContext;

        public ConsentConfigBuilder(@RecentlyNonNull Context context) {
            // Keeps the application context, so the builder holds no activity.
            appContext = context.getApplicationContext();
        }

        @RecentlyNonNull
        public ConsentConfig build() {
            Context appContext = this.appContext;
            Collection testDeviceIds = this.testDeviceIds;


            // True in a debug environment, on a listed test device, or when debugMode is set.
            boolean  consentStatus = DebugDeviceUtils.isDebugEnvironment() || testDeviceIds.contains(DebugDeviceUtils.getDeviceId(appContext)) || debugMode;
            return new ConsentConfig(consentStatus, this);
        }
    }
}

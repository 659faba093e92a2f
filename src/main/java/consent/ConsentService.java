package consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * Consent operations returned by ConsentHelper.getConsentService.
 */
public interface ConsentService {
    int getConsentStatus();

    void requestConsentInfo(@RecentlyNonNull Activity activity, @RecentlyNonNull ConsentRequestParameters consentRequestParameters, @RecentlyNonNull ConsentFormDismissListener listener, @RecentlyNonNull ConsentInfoListener consentInfoListener);

    boolean canRequestAds();

    public interface ConsentInfoListener {
        /**
         * Receives the outcome as a non-null ConsentError.
         */
        void onConsentInfoUpdated(@RecentlyNonNull ConsentError error);
    }

    public interface ConsentFormDismissListener {
        void onConsentFormDismissed();
    }
}

/*
 * Contract for a consent service: read the current status, request updated consent info
 * asynchronously with separate success and failure callbacks, and ask whether ads may be
 * requested.
 */
package consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentService {
    int getConsentStatus();

    void requestConsentInfo(@RecentlyNonNull Activity activity, @RecentlyNonNull ConsentRequestParameters consentRequestParameters, @RecentlyNonNull ConsentInfoUpdateSuccessListener successListener, @RecentlyNonNull ConsentInfoUpdateFailureListener failureListener);

    boolean canRequestAds();

    public interface ConsentInfoUpdateFailureListener {
        /**
         * Receives the failure as a non-null ConsentError.
         */
        void onConsentInfoUpdateFailure(@RecentlyNonNull ConsentError error);
    }

    public interface ConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }
}

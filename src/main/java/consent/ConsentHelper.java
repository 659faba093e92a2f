package consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import consentsdk.ConsentSdkProvider;

public final class ConsentHelper {
    @RecentlyNonNull
    public static ConsentService getConsentService(@RecentlyNonNull Context context) {
        return ConsentSdkProvider.from(context).getConsentService();
    }

    /**
     * Delegates to the provider's update requester; status and errors go to separate listeners.
     */
    public static void requestConsentUpdate(@RecentlyNonNull Context context, @RecentlyNonNull ConsentStatusListener consentStatusCallback, @RecentlyNonNull ConsentFormErrorListener callback) {
        ConsentSdkProvider provider = ConsentSdkProvider.from(context);

        provider.getUpdateRequester().request(consentStatusCallback, callback);
    }

    public interface ConsentFormErrorListener {
        void onConsentFormError(@RecentlyNonNull ConsentError error);
    }

    public interface ConsentStatusListener {
        void onConsentStatusChanged(@RecentlyNonNull ConsentStatus status);
    }
}

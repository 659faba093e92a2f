/*
 * Static entry points for consent work. Each call looks up the ConsentSdkProvider for the given
 * context and delegates to it: one returns its consent service, the other asks its form loader to
 * load a form. The result reaches one of the two listener interfaces declared here.
 */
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
     * Delegates to the provider's form loader; the loaded form and errors go to separate listeners.
     */
    public static void loadConsentForm(@RecentlyNonNull Context context, @RecentlyNonNull ConsentFormLoadListener formLoadListener, @RecentlyNonNull ConsentFormErrorListener errorListener) {
        // The provider is looked up again on every call, and nothing is cached in this class.
        ConsentSdkProvider provider = ConsentSdkProvider.from(context);

        provider.getFormLoader().load(formLoadListener, errorListener);
    }

    public interface ConsentFormErrorListener {
        void onConsentFormError(@RecentlyNonNull ConsentError error);
    }

    public interface ConsentFormLoadListener {
        void onConsentFormLoaded(@RecentlyNonNull ConsentForm form);
    }
}

package consentsdk;

import android.content.Context;

import consent.ConsentError;
import consent.ConsentHelper;
import consent.ConsentRequestParameters;
import consent.ConsentService;
import consent.ConsentStatus;

/**
 * Stand-in for the consent SDK: consent is never required (status 1), ads may be requested, the
 * info request succeeds at once and the form it loads closes as soon as it is shown.
 */
public final class ConsentSdkProvider {
    public static final int STATUS_NOT_REQUIRED = 1;
    private static final ConsentSdkProvider INSTANCE = new ConsentSdkProvider();

    private ConsentSdkProvider() {
    }

    public static ConsentSdkProvider from(Context context) {
        return INSTANCE;
    }

    public ConsentService getConsentService() {
        return new ConsentService() {
            @Override
            public int getConsentStatus() {
                return STATUS_NOT_REQUIRED;
            }

            @Override
            public void requestConsentInfo(android.app.Activity activity, ConsentRequestParameters parameters,
                                           ConsentFormDismissListener listener, ConsentInfoListener consentInfoListener) {
                listener.onConsentFormDismissed();
            }

            @Override
            public boolean canRequestAds() {
                return true;
            }
        };
    }

    public UpdateRequester getUpdateRequester() {
        return new UpdateRequester();
    }

    public static final class UpdateRequester {
        public void request(ConsentHelper.ConsentStatusListener formListener, ConsentHelper.ConsentFormErrorListener errorListener) {
            ConsentStatus form = (activity, dismissed) -> dismissed.onConsentFormDismissed(null);
            formListener.onConsentStatusChanged(form);
        }
    }
}

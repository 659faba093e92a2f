package consentsdk;

import android.content.Context;

import consent.ConsentError;
import consent.ConsentHelper;
import consent.ConsentRequestParameters;
import consent.ConsentService;
import consent.ConsentForm;

/**
 * Stand-in for the consent SDK: consent is not required (status 1) unless a test says it is (status
 * 2), ads may be requested unless it is, the info request succeeds at once and the form it loads
 * gives consent (status 3) and closes as soon as it is shown.
 */
public final class ConsentSdkProvider {
    public static final int STATUS_NOT_REQUIRED = 1;
    public static final int STATUS_REQUIRED = 2;
    public static final int STATUS_OBTAINED = 3;
    /** The user's consent status; only a test sets it to STATUS_REQUIRED. */
    public static int status = STATUS_NOT_REQUIRED;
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
                return status;
            }

            @Override
            public void requestConsentInfo(android.app.Activity activity, ConsentRequestParameters parameters,
                                           ConsentInfoUpdateSuccessListener successListener, ConsentInfoUpdateFailureListener failureListener) {
                successListener.onConsentInfoUpdateSuccess();
            }

            @Override
            public boolean canRequestAds() {
                return status != STATUS_REQUIRED;
            }
        };
    }

    public FormLoader getFormLoader() {
        return new FormLoader();
    }

    public static final class FormLoader {
        public void load(ConsentHelper.ConsentFormLoadListener formListener, ConsentHelper.ConsentFormErrorListener errorListener) {
            ConsentForm form = (activity, dismissed) -> {
                status = STATUS_OBTAINED;
                dismissed.onConsentFormDismissed(null);
            };
            formListener.onConsentFormLoaded(form);
        }
    }
}

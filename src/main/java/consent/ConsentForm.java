/*
 * The nested listener is the only signal that the form has closed, so any follow-up work belongs
 * in onConsentFormDismissed.
 */
package consent;

import android.app.Activity;

/**
 * A loaded consent form; the listener hears when it has been dismissed, with the error if any.
 */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentError error);
    }
}

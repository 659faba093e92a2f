/*
 * Requests consent information and shows the consent form when it is needed. show builds a
 * ConsentResultHandler and passes it to loadForm, which requests consent info with under-age
 * tagging. On success, onConsentInfoUpdated loads the form through showForm only while ads can't
 * be requested yet. Each path ends in a single handler call: with a pair of the service and the
 * loaded form, or with null on any failure or when ads are already allowed. The handler shows the
 * form only for a non-null pair whose consent status is 2 and whose form is non-null.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import consent.ConsentError;
import consent.ConsentForm;
import consent.ConsentRequestParameters;
import consent.ConsentService;
import consent.ConsentHelper;
import functional.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;

public final class ConsentFormHelper {
    public static final ConsentFormHelper INSTANCE = new ConsentFormHelper();

    private ConsentFormHelper() {}

    public final void show(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Shows the loaded form when the consent status is 2
        final class ConsentResultHandler extends Lambda implements UnaryFunction {
            ConsentResultHandler() {
                super(1);
            }

            /**
             * Errors from showing the form are dropped, and nothing retries.
             */
            private void ignoreError(ConsentError it) {}

            @Override
            public Object invoke(Object result) {
            	handleConsentResult((Pair<? extends ConsentService, ? extends ConsentForm>) result);
            	return Unit.INSTANCE;
            }

            public final void handleConsentResult(Pair<? extends ConsentService, ? extends ConsentForm> result) {
                // A null result, from any failure or when ads are already allowed, means there is
                // nothing to show.
                boolean shouldShow = result != null && result.getFirst() != null && result.getFirst().getConsentStatus() == 2;
                if (shouldShow) {
                    ConsentForm form = result.getSecond();
                    if (form != null) {
                        form.show(activity, error -> ignoreError(error));
                    }
                }
            }
        }
        loadForm(activity, new ConsentResultHandler());
    }

    private final void loadForm(final FragmentActivity activity, final UnaryFunction<? super Pair<? extends ConsentService, ? extends ConsentForm>, Unit> onFormReceived) {
        // setTagForUnderAgeOfConsent(true) is set on every request this helper makes.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
                .build();
        // The service is looked up with the application context, while the activity itself is
        // passed to the request.
        ConsentService consentInformation = ConsentHelper.getConsentService(activity.getApplicationContext());
        consentInformation.requestConsentInfo(activity, params, () -> onConsentInfoUpdated(consentInformation, activity, onFormReceived),
                error -> onConsentUpdateFailed(onFormReceived, error));
    }

    private static final void onConsentInfoUpdated(ConsentService consentInformation, FragmentActivity activity, UnaryFunction onFormReceived) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(onFormReceived, "$onFormReceived");
        // The form is loaded only while ads can't be requested yet; otherwise the handler gets null.
        if (!consentInformation.canRequestAds()) {
            INSTANCE.showForm(activity, consentInformation, onFormReceived);
        } else {
            onFormReceived.invoke(null);
        }
    }

    /**
     * A failed consent update still calls the handler, with null, so show ends without a form.
     */
    private static final void onConsentUpdateFailed(UnaryFunction onFormReceived, ConsentError error) {
        Intrinsics.checkNotNullParameter(onFormReceived, "$onFormReceived");
        onFormReceived.invoke(null);
    }

    private final void showForm(FragmentActivity activity, final ConsentService consentInformation, final UnaryFunction<? super Pair<? extends ConsentService, ? extends ConsentForm>, Unit> onFormReceived) {
    	// Loading uses the application context; the activity is used later only by the handler, to
    	// show the form.
    	ConsentHelper.loadConsentForm(activity.getApplicationContext(),
                form -> onFormLoaded(onFormReceived, consentInformation, form), error -> onFormLoadFailed(onFormReceived, error));
    }

    private static final void onFormLoaded(UnaryFunction onFormReceived, ConsentService consentInformation, ConsentForm form) {
        Intrinsics.checkNotNullParameter(onFormReceived, "$onFormReceived");
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        // The service is paired with the form so the handler can check the consent status before
        // showing it.
        onFormReceived.invoke(new Pair<>(consentInformation, form));
    }

    /**
     * A failed form load also ends with null, the same as the other failure paths.
     */
    private static final void onFormLoadFailed(UnaryFunction onFormReceived, ConsentError error) {
        Intrinsics.checkNotNullParameter(onFormReceived, "$onFormReceived");
        onFormReceived.invoke(null);
    }
}

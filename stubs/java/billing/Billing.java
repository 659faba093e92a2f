package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service: every purchase answers "not subscribed", unless a
 * test itself says the store has a subscription.
 */
public final class Billing {
    private static boolean subscribed;

    private Billing() {
    }

    public interface PurchaseListener {
        void onPurchase(boolean subscribed);
    }

    /** For tests only. */
    public static synchronized void setSubscribedForTest(boolean value) {
        subscribed = value;
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        boolean answer;
        synchronized (Billing.class) {
            answer = subscribed;
        }
        activity.runOnUiThread(() -> listener.onPurchase(answer));
    }
}

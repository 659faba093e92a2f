package ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the rewarded-ad service (ads are not rebuilt): it never has an ad ready unless a
 * test makes one ready; showing a ready ad counts as watched at once and earns the reward.
 */
public final class RewardedAds {
    private static boolean ready;
    private static int shown;

    private RewardedAds() {
    }

    /** For tests only: an ad is ready to show. */
    public static synchronized void makeReadyForTest() {
        ready = true;
    }

    /** For tests only: how many ads have been shown. */
    public static synchronized int shownCount() {
        return shown;
    }

    /** Asks for an ad; the stand-in has none to give. */
    public static void load(Context context, String placement) {
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public static void show(Activity activity, Runnable onRewarded) {
        synchronized (RewardedAds.class) {
            if (!ready) return;
            ready = false;
            shown++;
        }
        activity.runOnUiThread(onRewarded);
    }
}

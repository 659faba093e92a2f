/*
 * Broadcast receiver that, for a signed-in user, gets the video repository from ServiceLocator and
 * syncs ads when its feed has expired. The log line is written on every call; a null context or a
 * signed-out user ends the call after it.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.syvonix.loolookids.ServiceLocator;

import app.data.VideoRepository;
import app.storage.AccountStore;

public final class ConnectivityChangeReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Log.e("ConnChangeReceiver", "ConnectivityChangeReceiver");
        if (context == null) {
            return;
        }
        if (AccountStore.isSignedIn(context)) {
            VideoRepository repository = ServiceLocator.INSTANCE.videoRepository(context);
            if (repository.isFeedExpired()) {
                repository.syncAds();
            }
        }
    }
}

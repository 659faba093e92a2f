package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Contract that requests a single permission.
 */
public final class RequestPermission extends ActivityResultContract<String, Boolean> {
    /**
     * Create an intent that can be used to request this permission.
     */
    @Override
    public Intent createIntent(Context context, String input) {
        // Reuses the multi-permission intent with a one-element array.
        return RequestMultiplePermissions.Companion.createIntent(new String[]{input});
    }

    @Override
    public ActivityResultContract.SynchronousResult<Boolean> getSynchronousResult(Context context, String input) {
        // Already granted gives true without starting the activity; otherwise null, never a
        // synchronous false.
        return ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED ? new ActivityResultContract.SynchronousResult<>(true) : null;
    }

    /**
     * Returns `true` when any of the returned grant results is granted, otherwise `false`.
     */
    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // A cancelled request or missing data counts as denied.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return Boolean.FALSE;
        } else {
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}

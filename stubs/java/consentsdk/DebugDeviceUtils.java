package consentsdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the consent SDK's debug helpers: never a debug environment; the device id is the
 * platform's Android id.
 */
public final class DebugDeviceUtils {
    private DebugDeviceUtils() {
    }

    public static boolean isDebugEnvironment() {
        return false;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

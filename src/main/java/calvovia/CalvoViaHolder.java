/*
 * Lazily builds one process-wide SharedPreferences instance by running PrefsCallable through
 * TaskRunner.call, then returns the cached instance on later calls.
 */
package calvovia;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.TaskRunner;

public final class CalvoViaHolder {
    private static SharedPreferences prefs;

    public static SharedPreferences getCalvoVia(Context context) throws Exception {
        synchronized (SharedPreferences.class) {
            // The check and assignment share one lock, so only the first caller's context is used;
            // if TaskRunner.call throws, prefs stays null and the next call tries again.
            if (prefs == null) {
                prefs = (SharedPreferences) TaskRunner.call(new PrefsCallable(context));
            }
            return prefs;
        }
    }
}

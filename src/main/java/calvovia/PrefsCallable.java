/*
 * Callable that opens the SharedPreferences file named google_sdk_flags in private mode (0) for
 * the context it captured at construction.
 */
package calvovia;

import android.content.Context;

import java.util.concurrent.Callable;

final class PrefsCallable implements Callable {
    final  Context context;
    PrefsCallable(Context context)
    {
        this.context = context;
    }
    @Override
    public final Object call() {
        return this.context.getSharedPreferences("google_sdk_flags", 0);
    }
}

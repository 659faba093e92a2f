package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An [ActivityResultContract] that doesn't do any type conversion, taking a raw
 * [android.content.Intent] as input and returning the result code and data as an [ActivityResult].
 */
public final class StartActivityForResultContract extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        // The caller's intent is started as it is, and the same object is returned.
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The result code is passed on raw, so a cancellation reaches the caller as its code
        // instead of being filtered out.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}

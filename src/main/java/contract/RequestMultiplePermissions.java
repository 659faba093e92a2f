/*
 * Builds the intent that asks for several permissions at once and reads the answer back as a map
 * from each permission to whether it was granted. createIntent puts the requested array under the
 * same extra key that parseResult later reads. getSynchronousResult lets the caller skip the
 * activity entirely when nothing needs asking. Otherwise parseResult pairs the returned permission
 * names with the returned grant codes by position.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Contract that requests several permissions and maps each one to whether it was granted.
 */
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {


    /**
     * Holds the intent builder on its own, so RequestPermission can reuse it by wrapping its
     * single permission in a one-element array.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker is never read, and the static field
         * below passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            return intent;
        }
    }


    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        return Companion.createIntent(input);
    }

    // All permissions already granted: the result is known without starting the activity.
    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        if (input.length == 0) {
            return new SynchronousResult<>(MapsKt.emptyMap());
        }

        boolean allGranted = true;
        // Stops at the first permission not granted. For example, ["A", "B"] with B denied makes
        // the method return null, so the activity is started.
        for (String permission : input) {
            if (!(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            // Sizes the map from the input length, but never below 16.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            Map<String, Boolean> grants = new LinkedHashMap<>(capacity);
            for (int i = 0; i < input.length; ++i) {
                // Every entry maps to true. LinkedHashMap keeps the input order, and a duplicate
                // permission collapses into one key.
                Pair<String, Boolean> pair = TuplesKt.to(input[i], Boolean.TRUE);
                grants.put(pair.getFirst(), pair.getSecond());
            }

            return new SynchronousResult<>(grants);
        }

        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A non-OK result code and a null intent both give an empty map, the same value an empty
        // request produces.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        } else if (intent == null) {
            return MapsKt.emptyMap();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                // Converts each grant code to a boolean in the same order, so that index i still
                // matches permissions[i].
                Collection<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    granted.add(grantResult == PackageManager.PERMISSION_GRANTED);
                }

                // zip stops at the shorter list, and toMap keeps the last value for a repeated
                // name. For example, [A, B] with [GRANTED, DENIED] gives {A=true, B=false}.
                return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), granted));
            } else {
                return MapsKt.emptyMap();
            }
        }
    }
}

package contract;

import android.content.Context;
import android.content.Intent;

/**
 * Describes how to build the intent that starts an activity and how to turn the
 * activity's result into an output of type O.
 */
public abstract class ActivityResultContract<I, O> {

    /**
     * Result that is already known without starting the activity.
     */
    public static final class SynchronousResult<T> {
        /**
         * Wrapping lets a null value be told apart from the null that means no synchronous result.
         */
        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return this.value;
        }
    }

    public abstract Intent createIntent(Context context, I input);

    /**
     * @param context
     * @param input
     * @return a result known in advance, or null when the activity has to be started
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // By default nothing is known in advance, so the activity is always started.
        return null;
    }

    /**
     *
     * @param resultCode
     * @param intent
     * @return the output parsed from the activity's result code and data
     */
    public abstract O parseResult(int resultCode, Intent intent);
}

/*
 * Value object that pairs a numeric error code with a message, both fixed at construction.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public class ConsentError {
    private final int errorCode;
    private final String errorMessage;

    public ConsentError(int errorCode, @RecentlyNonNull String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

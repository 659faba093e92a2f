/*
 * Closed set of events that the language screen receives: a completed selection with its code, no
 * change, a request to confirm a change, and a failure.
 */
package language;

import net.syvonix.loolookids.model.config.AppLanguageModel;

public abstract class LanguageState {
    /**
     * The private constructor means only the nested classes can extend this type.
     */
    private LanguageState() {
    }

    public static final class LanguageSelected extends LanguageState {
        private final String languageCode;

        public LanguageSelected(String languageCode) {
            this.languageCode = languageCode;
        }

        public final String getLanguageCode() {
            return this.languageCode;
        }
    }

    public static final class LanguageUnchanged extends LanguageState {
        /**
         * A single shared instance with a private constructor, so observers can compare it by
         * identity.
         */
        public static final LanguageUnchanged UNCHANGED = new LanguageUnchanged();

        private LanguageUnchanged() {
        }
    }

    /**
     * Holds both the current and the requested language; it is posted when a switch needs the
     * user's confirmation.
     */
    public static final class LanguageChangeRequest extends LanguageState {
        private final AppLanguageModel currentLanguage;
        private final AppLanguageModel requestedLanguage;

        public LanguageChangeRequest(AppLanguageModel currentLanguage, AppLanguageModel requestedLanguage) {
            this.currentLanguage = currentLanguage;
            this.requestedLanguage = requestedLanguage;
        }

        public final AppLanguageModel getCurrent() {
            return this.currentLanguage;
        }

        public final AppLanguageModel getRequested() {
            return this.requestedLanguage;
        }
    }

    public static final class LanguageFailure extends LanguageState {
        /**
         * Single shared failure event, used when the chosen language has no feed.
         */
        public static final LanguageFailure FAILURE = new LanguageFailure();

        private LanguageFailure() {
        }
    }
}

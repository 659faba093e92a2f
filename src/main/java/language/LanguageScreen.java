package language;

/**
 * The screen that shows the language choice: LanguageActivity on a phone, LanguageTVFragment's
 * preference fragment on a TV.
 */
public interface LanguageScreen {
}

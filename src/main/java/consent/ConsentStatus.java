package consent;

/**
 * The consent form as the update request hands it over, ready to show.
 */
public interface ConsentStatus extends ConsentForm {
}

/*
 * Both steps run on the activity passed in. The dialog's subscribe button leads to
 * navigateToSubscribe, which reads the plan from the shared repository and reports the purchase
 * result in a long toast.
 */
package navigation

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import billing.Billing
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.tralala.R

/**
 * The premium flow: the dialog that offers the subscription, and the subscription through the
 * store's billing.
 */
class UiFlowFactory(private val activity: Activity) {

    fun navigateToPremiumDialog() {
        // Cancel has no listener, so it only closes the dialog; a purchase starts only from the
        // positive button.
        AlertDialog.Builder(activity)
            .setTitle(R.string.premium_title)
            .setMessage(R.string.premium_message)
            .setPositiveButton(R.string.premium_subscribe) { _, _ -> navigateToSubscribe() }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /** Asks the store for the language's monthly plan; without a purchase nothing unlocks. */
    fun navigateToSubscribe() {
        val plan = ServiceLocator.videoRepository(activity).getSubscriptionIds().monthId
        // The callback gets true or false and shows one toast either way; nothing else changes
        // here.
        Billing.purchase(activity, plan) { subscribed ->
            val message = if (subscribed) R.string.premium_subscribed else R.string.premium_not_subscribed
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}

package net.syvonix.loolookids.model.config

/**
 * The Android subscription product and its yearly and monthly plans.
 */
data class SubscriptionAndroid(val id: String?, val yearlyPlanId: String?, val monthlyPlanId: String?)

package net.syvonix.loolookids.model

/**
 * The subscription product id and its yearly and monthly plan ids.
 */
data class SubscriptionsIDModel(val id: String?, val yearId: String, val monthId: String)

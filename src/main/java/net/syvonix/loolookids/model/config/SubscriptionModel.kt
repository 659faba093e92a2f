/*
 * Pairs an Android ID with a subscription type, both plain strings.
 */
package net.syvonix.loolookids.model.config

data class SubscriptionModel(val androidID: String, val subscriptionType: String)

/*
 * The three monetization kinds, as lower-case constants: none, subscription, ads.
 */
package net.syvonix.loolookids.model

enum class MonetizationType { none, subscription, ads }

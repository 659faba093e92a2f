package net.syvonix.loolookids.model

/**
 * One placement string per platform, kept apart for mobile and TV.
 */
data class AdsPlacementModel(val androidMobile: String, val androidTV: String)

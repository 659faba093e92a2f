package net.syvonix.loolookids.model.config

/**
 * Ad timing for the player: by time (adsFrequency in seconds) or by count (a break every
 * adsFrequency videos from adStartIndex on).
 */
data class UIAdConfig(val timeBased: Boolean, val adStartIndex: Int, val adsFrequency: Int)

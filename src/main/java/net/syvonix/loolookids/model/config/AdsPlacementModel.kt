/*
 * Optional ad placement strings for Android mobile, Android TV and Fire TV; Serializable.
 */
package net.syvonix.loolookids.model.config

import java.io.Serializable

data class AdsPlacementModel(
    val androidMobile: String?,
    val androidTV: String?,
    val fireTV: String?
): Serializable {}

/*
 * Optional VAST tag strings for Android mobile and Fire mobile; Serializable.
 */
package net.syvonix.loolookids.model.config

import java.io.Serializable

data class AdsVastTags(
    val androidMobile: String?,
    val fireMobile: String?
): Serializable {}

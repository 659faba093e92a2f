/*
 * Optional ad settings: a default frequency, string-keyed mobile and TV frequency maps, and two
 * flags.
 */
package net.syvonix.loolookids.model.config

import java.util.HashMap

data class AdsConfigModel(
    val defaultFrequency: Int?,
    val mobileFrequency: HashMap<String, Int>?,
    val tvFrequency: HashMap<String, Int>?,
    val mobileAutoEnable: Boolean?,
    val timeBased: Boolean?
)

package net.syvonix.loolookids.model

import java.util.HashMap

/**
 * Every field is nullable, so a config may leave any of them out.
 */
data class AdsConfigModel(
        val defaultFrequency: Int?,
        val mobileFrequency: HashMap<String, Int>?,
        val tvFrequency: HashMap<String, Int>?
)

/*
 * Pairs the optional ad settings with the list of app languages.
 */
package net.syvonix.loolookids.model.config

data class SingleConfigApiModel(
    val adsConfig: AdsConfigModel?,
    val languages: List<AppLanguageModel>
)

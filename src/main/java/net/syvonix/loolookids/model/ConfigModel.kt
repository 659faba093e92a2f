package net.syvonix.loolookids.model

/**
 * Ads settings may be absent; the language list is always required.
 */
data class ConfigModel(
    val adsConfig: AdsConfigModel?,
    val languages: List<LanguageModel>
)

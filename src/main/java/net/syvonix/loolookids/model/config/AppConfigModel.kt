package net.syvonix.loolookids.model.config

/**
 * adsConfig may be null, while languages is always present but may be empty.
 */
data class AppConfigModel(
    val adsConfig: AdsConfigModel?,
    val languages: List<AppLanguageModel>
)

/**
 * The config as the server sends it, in the form the app keeps.
 */
fun SingleConfigApiModel.toAppConfigModel() = AppConfigModel(adsConfig, languages)

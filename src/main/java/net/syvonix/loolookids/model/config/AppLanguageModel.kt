/*
 * One language from the config, with its feeds, CDN, playlists and subscriptions; for example,
 * flag F and name English give the button label "F  English".
 */
package net.syvonix.loolookids.model.config

data class AppLanguageModel(
    val adsPlacement: AdsPlacementModel?,
    val cdn: CdnModel,
    val code: String,
    val default: Boolean?,
    val feedMobile: String,
    val feedTV: String,
    val id: String,
    val name: String,
    val flag: String?,
    val subscriptions: List<SubscriptionModel>,
    val relatedApps: List<RelatedApp>?,
    val playlists: List<Playlist>,
    val subscriptionAndroid: SubscriptionAndroid?
) {

    /**
     * A flag and name are joined by two spaces; with no flag, only the name.
     */
    val buttonLabel: String
        get() = if (flag == null) name else "$flag  $name"
}

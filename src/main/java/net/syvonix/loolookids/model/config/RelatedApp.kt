/*
 * Describes another app by its platform, icon, link and name.
 */
package net.syvonix.loolookids.model.config

data class RelatedApp(
    val platform: String,
    val icon: String,
    val link: String,
    val name:String,
) {
    /**
     * The two platform strings named in code.
     */
    companion object {
        const val PLATFORM_ANDROID = "android"
        const val PLATFORM_ANDROID_TV = "androidtv"
    }
}

/*
 * Every property delegates to a typed factory below that builds a ReadWriteProperty keyed by the
 * property's own name. Reads go to SharedPreferences each time and each write is applied
 * asynchronously, so this object caches nothing. The companion keeps the one instance, and
 * getInstance throws until init has run.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import net.syvonix.loolookids.model.VideosFeedApiModel
import net.syvonix.loolookids.model.config.AppConfigModel

/**
 * The app's settings and cached state in SharedPreferences; LooLooApplication calls init once.
 * Objects are kept as JSON.
 */
class Prefs private constructor(private val prefs: SharedPreferences) {

    /**
     * Property names are the stored keys: renaming one loses its saved value, and clearAdState
     * relies on the exact names.
     */
    var userId by string()
    var languagePref by string()
    var advertisingId by string()
    var backupVideoId by string()
    var lastVideoId by string()
    /**
     * The locale's country is captured once, when this Prefs is built, and is read back until a
     * code is stored.
     */
    var countryCode by string(Locale.getDefault().country)
    var isAdsDisabled by boolean(false)
    var isMobileDataAllowed by boolean(true)
    var isLimitAdTracking by boolean(false)
    var isFirstLaunch by boolean(true)
    var isSetupComplete by boolean(false)
    var isOfflineModeEnabled by boolean(false)
    var isDarkModeEnabled by boolean(false)
    var isMuted by boolean(false)
    var isLockDisabled by boolean(false)
    var isScreenLocked by boolean(false)
    var notificationsEnabled by boolean(true)
    var privacyAccepted by boolean(false)
    var soundEnabled by boolean(true)
    var debugMode by boolean(false)
    var adsShown by boolean(false)
    var autoplay by boolean(true)
    var adTimerActive by boolean(false)
    var adPlaying by boolean(false)
    var reviewCompleted by boolean(false)
    var adCount by int(0)
    var retryCount by int(0)
    var remainingTime by int(0)
    var timerEndTime by long(0)
    var lastFetchTime by long(0)
    var lastSyncTime by long(0)
    var syncTime by long(0)
    var storedBytes by long(0)
    var cachedBytes by long(0)
    /**
     * Kept as JSON; a missing key reads as null, and assigning null removes the key.
     */
    var selectedFeed by json(VideosFeedApiModel::class.java)
    var cachedFeed by json(VideosFeedApiModel::class.java)
    private var config by json(AppConfigModel::class.java)
    private var subscribed by boolean(false)

    fun getAppConfig() = config

    fun saveConfig(config: AppConfigModel?) {
        this.config = config
    }

    fun hasSubscriptionFlag() = subscribed

    /** Forgets the ad counters and flags, so ads start over. */
    fun clearAdState() {
        // These keys match adCount, remainingTime, timerEndTime, adsShown and adPlaying;
        // adTimerActive and retryCount are left as they are.
        prefs.edit().remove("adCount").remove("remainingTime").remove("timerEndTime")
            .remove("adsShown").remove("adPlaying").apply()
    }

    /** Forgets the consent answer, so it is asked again. */
    fun resetPendingState() {
        // This stores false rather than removing the key; since the default is also false, both
        // read the same.
        privacyAccepted = false
    }

    /**
     * Removes every key, config and feeds included; the instance stays usable and reads defaults
     * afterwards.
     */
    fun clear() = prefs.edit().clear().apply()

    private fun string(default: String? = null) = pref({ getString(it, default) }, { k, v: String? -> putString(k, v) })
    private fun boolean(default: Boolean) = pref({ getBoolean(it, default) }, { k, v: Boolean -> putBoolean(k, v) })
    private fun int(default: Int) = pref({ getInt(it, default) }, { k, v: Int -> putInt(k, v) })
    private fun long(default: Long) = pref({ getLong(it, default) }, { k, v: Long -> putLong(k, v) })
    /**
     * A stored string that Gson can't parse throws on read instead of giving null.
     */
    private fun <T> json(type: Class<T>) = pref({ getString(it, null)?.let { s -> gson.fromJson(s, type) } },
        { k, v: T? -> putString(k, v?.let { gson.toJson(it) }) })

    private fun <T> pref(read: SharedPreferences.(String) -> T, write: SharedPreferences.Editor.(String, T) -> Unit) =
        object : ReadWriteProperty<Prefs, T> {
            override fun getValue(thisRef: Prefs, property: KProperty<*>) = prefs.read(property.name)
            // Each assignment applies its own editor, so setting several properties makes one
            // write each.
            override fun setValue(thisRef: Prefs, property: KProperty<*>, value: T) = prefs.edit().apply { write(property.name, value) }.apply()
        }

    companion object {
        private val gson = Gson()
        private var instance: Prefs? = null

        /**
         * A second call replaces the instance; instances obtained earlier keep working on the same
         * preferences file.
         */
        fun init(context: Context) {
            instance = Prefs(context.getSharedPreferences("loolookids", Context.MODE_PRIVATE))
        }

        fun getInstance(): Prefs = instance ?: throw IllegalStateException("Prefs.init was not called")
    }
}

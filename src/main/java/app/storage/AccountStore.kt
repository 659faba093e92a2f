/*
 * Signed-out users get an account with no id and STATUS_NONE, so getAccount never returns null. A
 * key maps to the same relative path under each storage folder: writes use the first folder, and
 * lookups can try them in order.
 */
package app.storage

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import signin.SignIn

/**
 * The signed-in account (from the sign-in service) and the app's files: videos and thumbnails by
 * key, and the cache folders.
 */
object AccountStore {
    const val STATUS_NONE = SignIn.STATUS_NONE
    const val STATUS_SUBSCRIBED = SignIn.STATUS_SUBSCRIBED

    /** The signed-in account, or an anonymous one without a subscription. */
    fun getAccount(): SignIn.Account = SignIn.currentAccount() ?: SignIn.Account(null, STATUS_NONE)

    @JvmStatic
    fun isSignedIn(context: Context) = SignIn.currentAccount() != null

    fun getLastSyncTime(): Long = Prefs.getInstance().lastSyncTime

    fun getStorageRoot(context: Context): File = context.filesDir

    /** Where a video may be stored: the app's own storage first, then its external folder. */
    fun getVideoFiles(context: Context, key: String) = storageDirs(context).map { File(it, "videos/$key") }

    /**
     * first() can't fail, because filesDir is never null and always comes first.
     */
    fun getVideoFile(context: Context, key: String) = getVideoFiles(context, key).first()

    fun getThumbnailFiles(context: Context, key: String) = storageDirs(context).map { File(it, "thumbnails/$key") }

    fun getThumbnailFile(context: Context, key: String) = getThumbnailFiles(context, key).first()

    /**
     * When no external cache is available it is left out, leaving only the internal one.
     */
    fun getCacheDirectories(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    fun saveBitmap(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Key "a" gives filesDir/videos/a, then videos/a in the external files folder when that folder
     * exists.
     */
    private fun storageDirs(context: Context) = listOfNotNull(getStorageRoot(context), context.getExternalFilesDir(null))
}

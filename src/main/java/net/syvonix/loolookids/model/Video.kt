/*
 * Video and its content travel together: the parcel holds the Java-serialized object, so
 * everything that object reaches must be Serializable.
 */
package net.syvonix.loolookids.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One video of a feed. Serializable and Parcelable, so it goes into an Intent either way; the
 * parcel carries the serialized form.
 */
data class Video(
    val identifier: String,
    val title: String,
    val thumbnailUrl: String?,
    val videoStreamUrl: String,
    val videoCastUrl: String?,
    val videoKey: String,
    val thumbnailKey: String,
    val effects: String?,
    val content: VideoContent
) : Serializable, Parcelable {

    override fun describeContents() = 0

    /**
     * Writing the whole object as one serializable keeps the parcel form and the Serializable form
     * the same; a VideoContentSource that is not Serializable makes this throw.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as Video

        override fun newArray(size: Int) = arrayOfNulls<Video>(size)
    }
}

/**
 * The video's length in seconds and its downloadable files.
 */
data class VideoContent(val duration: Int, val videos: List<VideoContentSource>) : Serializable

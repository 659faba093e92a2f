/*
 * Gives any Activity typed getters for the home screen's views, but a getter finds its view only
 * while the activity's content is activity_home, so read them after setContentView. Each read
 * calls findViewById again and nothing is cached, so code that touches a view often should keep it
 * in a local. vPlaylists and the buttons are typed as the app's own view classes, so the layout
 * must use those classes for these ids.
 */
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.syvonix.loolookids.ui.common.LooLooButton
import net.syvonix.loolookids.ui.home.PlaylistsView
import net.syvonix.tralala.R

/*
 * The views of layout activity_home by their ids, as the Kotlin Android Extensions plugin would
 * give them (the plugin is not part of this build).
 */
val Activity.vRecyclerTop: RecyclerView get() = findViewById(R.id.vRecyclerTop)
val Activity.vRecyclerBottom: RecyclerView get() = findViewById(R.id.vRecyclerBottom)
val Activity.btSearch: LooLooButton get() = findViewById(R.id.btSearch)
val Activity.btShuffle: LooLooButton get() = findViewById(R.id.btShuffle)
val Activity.btSettings: LooLooButton get() = findViewById(R.id.btSettings)
val Activity.vPlaylists: PlaylistsView get() = findViewById(R.id.vPlaylists)
val Activity.ivLogo: ImageView get() = findViewById(R.id.ivLogo)
val Activity.tvLabel: TextView get() = findViewById(R.id.tvLabel)
val Activity.ivThumbnail: ImageView get() = findViewById(R.id.ivThumbnail)
val Activity.ivBigImage: ImageView get() = findViewById(R.id.ivBigImage)
val Activity.ivBackground: ImageView get() = findViewById(R.id.ivBackground)
val Activity.vFeaturedApp: View get() = findViewById(R.id.vFeaturedApp)
val Activity.ivFeaturedApp: ImageView get() = findViewById(R.id.ivFeaturedApp)

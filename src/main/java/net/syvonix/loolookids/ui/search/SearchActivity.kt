/*
 * The activity is both the presenter's SearchView and the ad helper's ThumbnailListener. The
 * presenter asks it to draw results, show the playlist title and play ads, and an ad's reward
 * calls back into the presenter.
 */
package net.syvonix.loolookids.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdHelper
import app.ads.AdHelperImpl
import app.ads.ThumbnailListener
import net.syvonix.loolookids.ServiceLocator
import net.syvonix.loolookids.model.Video
import net.syvonix.loolookids.model.config.Playlist
import net.syvonix.loolookids.ui.LooLooActivity
import net.syvonix.tralala.R
import search.SearchPresenter
import search.SearchPresenterImpl
import search.SearchView
import search.VideoAdapter

/**
 * The search screen: every change of the text searches the titles, a chosen result opens the
 * player (or the premium dialog, or an ad first).
 */
class SearchActivity : LooLooActivity(), SearchView, ThumbnailListener {

    companion object {
        fun createIntent(context: Context) = Intent(context, SearchActivity::class.java)
    }

    private lateinit var presenter: SearchPresenter
    /**
     * The lambda reads presenter only on a click, which comes after onCreate has set it, so the
     * adapter can exist before the presenter does.
     */
    private val adapter = VideoAdapter { video: Video -> presenter.playVideo(video) }
    private val adHelper: AdHelper = AdHelperImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<RecyclerView>(R.id.rvResults).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // The presenter is built after the list is wired up and before the text listener and the
        // first search that call it.
        presenter = SearchPresenterImpl(this, ServiceLocator.videoRepository(this), ServiceLocator.appSettings(this))
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // afterTextChanged fires on every edit, so each typed or deleted character runs a new
            // search with the whole text.
            override fun afterTextChanged(s: Editable) = presenter.search(s.toString())
        })
        // Runs one search with empty text before any typing; what it shows is up to the presenter.
        presenter.search("")
        adHelper.attach(this)
    }

    override fun onResume() {
        super.onResume()
        // The activity is passed twice, once as the screen and once as the listener that receives
        // the reward.
        adHelper.resume(this, this)
    }

    override fun setPlaylist(playlist: Playlist?) {
        // A null playlist sets null text, which shows an empty label.
        findViewById<TextView>(R.id.tvPlaylist).text = playlist?.title
    }

    override fun drawResults(results: List<Video>) = adapter.updateVideos(results)

    /** A ready ad plays first and its reward opens the video; without one the video opens at once. */
    override fun playAds() {
        if (adHelper.isAdReady()) adHelper.showAd(this) else presenter.playCurrent()
    }

    /**
     * A reward reloads the current video through the presenter instead of starting it directly.
     */
    override fun onRewarded() = presenter.reloadCurrent()
}

/*
 * bind sets the app and shows or hides the view; set_clickListener sets what a click does with
 * that app.
 */
package net.syvonix.loolookids.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import net.syvonix.loolookids.model.config.RelatedApp
import net.syvonix.tralala.R

/**
 * The TV home's featured app: its icon and name; a click opens it.
 */
class HomeTVAdBanner(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var app: RelatedApp? = null
    private var clickListener: ((RelatedApp) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_home_tv_ad_banner, this)
        // The click reads app and the listener when it happens, so a later bind or listener takes
        // effect, and nothing fires while either one is null.
        setOnClickListener { app?.let { clickListener?.invoke(it) } }
    }

    /** Shows the app, or hides the banner when there is none. */
    fun bind(app: RelatedApp?) {
        this.app = app
        visibility = if (app == null) View.GONE else View.VISIBLE
        // A hidden banner keeps its previous icon and name until the next app arrives.
        if (app == null) return
        // Picasso loads the icon asynchronously and shows the placeholder in the meantime.
        Picasso.get().load(app.icon).placeholder(R.drawable.placeholder).into(findViewById<ImageView>(R.id.ivBannerIcon))
        findViewById<TextView>(R.id.tvBannerName).text = app.name
    }

    fun set_clickListener(listener: (RelatedApp) -> Unit) {
        clickListener = listener
    }
}

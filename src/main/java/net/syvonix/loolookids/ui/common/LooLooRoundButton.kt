/*
 * Sets a round background and centered scaling on every instance.
 */
package net.syvonix.loolookids.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import net.syvonix.tralala.R

/**
 * A round button that shows an image.
 */
class LooLooRoundButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    /**
     * init runs after the superclass constructor, so these values win over a background or
     * scaleType set in XML.
     */
    init {
        setBackgroundResource(R.drawable.bg_round_button)
        scaleType = ScaleType.CENTER_INSIDE
    }
}

/*
 * Builds a custom button from an inflated layout, styled from XML attributes or from setters, with
 * separate touch and TV behaviour. Setters store text, icon margin and padding in fields, then
 * updateContent pushes them into child views found through a per-id cache. In TV mode the button
 * is focusable, grows while focused, and shows its content only while focused, emptying it when
 * focus leaves. Outside TV mode it fades while pressed. The layout must be inflated before any
 * setter runs, because every child lookup asserts non-null.
 */
package net.syvonix.loolookids.ui.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.ui.DpConverter

import net.syvonix.loolookids.ViewIds
import net.syvonix.loolookids.StyleableIds
import net.syvonix.tralala.R

open class LooLooButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Delay in milliseconds given to the long-press check in postDelayed, so a press must be
         * held 3 seconds instead of the delay the framework passes.
         */
        private const val LONG_CLICK_DURATION = 3000L

    }

    /**
     * Child views keyed by view id. Only non-null lookups are stored, so a missing id is searched
     * for again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Literal text and textResId are kept mutually exclusive: each setter nulls the other, so
     * updateContent applies at most one of them.
     */
    private var text: String? = null

    @StringRes
    private var textResId: Int? = null
    /**
     * Mirrors the last setTvMode call. clearContent, updateTextRes and drawableStateChanged read
     * it to choose focus-driven or press-driven behaviour.
     */
    private var tvMode = false
    /**
     * Icon end margin and content padding are kept here so updateContent can restore them after
     * clearContent zeroes them.
     */
    private var iconEndMargin = 0
    private var paddingStart = 0
    private var paddingEnd = 0

    init {
        // Inflation must come first, because every later step, including setUpAttrs, finds
        // children by id and asserts they exist.
        View.inflate(context, R.layout.view_button, this)
        setBackgroundResource(R.drawable.bg_button)
        val padding = resources.getDimensionPixelSize(R.dimen.button_outer_stroke)
        // Equal padding of the outer stroke size insets the children from each edge by that
        // amount.
        setPadding(padding, padding, padding, padding)

        // These dimensions are read before setUpAttrs because setText there calls updateContent,
        // which applies them.
        iconEndMargin = context.resources.getDimensionPixelSize(
            R.dimen.button_drawable_padding
        )

        paddingStart = context.resources.getDimensionPixelSize(
            R.dimen.button_padding_start
        )

        paddingEnd = context.resources.getDimensionPixelSize(
            R.dimen.button_padding_end
        )

        setUpAttrs(attrs)
    }

    /**
     * Default style attribute and resource are both 0, so values come only from the attribute set
     * and the theme.
     */
    private fun obtainAttributes(attrs: AttributeSet): TypedArray =
        context.theme.obtainStyledAttributes(
            attrs, StyleableIds.LooLooButton,
            0, 0
        )

    /**
     * Index 0 of the styleable array. A missing attribute gives 0, which setColorTheme maps to its
     * first colour pair.
     */
    private fun readColorTheme(attrs: TypedArray): Int = attrs.getInt(0, 0)

    /**
     * Index 1. A missing attribute gives 0, which setIcon treats as no icon.
     */
    @DrawableRes
    private fun readIconResId(attrs: TypedArray): Int = attrs.getResourceId(1, 0)

    /**
     * Index 3, off when absent.
     */
    private fun readTvMode(attrs: TypedArray): Boolean = attrs.getBoolean(3, false)

    /**
     * Index 2, which may be null. setText(String?) stores that null and leaves the text view as
     * inflated.
     */
    private fun readText(attrs: TypedArray) = attrs.getString(2)

    /**
     * Sets the text view only when text or textResId is non-null, otherwise leaves it unchanged.
     * It always reapplies the icon margin and the content padding from the fields.
     */
    private fun updateContent() {
        textResId?.let {
            findCachedView<AppCompatTextView>(ViewIds.tvText)!!.setText(it)
        }
        text?.let {
            findCachedView<AppCompatTextView>(ViewIds.tvText)!!.text = it
        }

        findCachedView<ImageView>(ViewIds.ivIcon)!!
            .also {
                // The cast assumes the icon's parent is a LinearLayout. Reassigning the params
                // makes the view lay out again with the new margin.
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.marginEnd = iconEndMargin
                it.layoutParams = params
            }

        findCachedView<LinearLayout>(ViewIds.llContent)!!
            .also {
                it.setPaddingRelative(paddingStart, 0, paddingEnd, 0)
            }
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        attrs?.let {
            // Every value is read before recycle returns the array. Values go through the public
            // setters, so XML and code take the same path.
            val obtainedAttributes = obtainAttributes(it)

            val text = readText(obtainedAttributes)
            setText(text)

            val iconResId = readIconResId(obtainedAttributes)
            setIcon(iconResId)

            val colorTheme = readColorTheme(obtainedAttributes)
            setColorTheme(colorTheme)

            val tvMode = readTvMode(obtainedAttributes)
            setTvMode(tvMode)
            obtainedAttributes.recycle()
        }
    }

    /**
     * Builds a two-stop gradient running bottom-left to top-right from the two colour resources.
     */
    private fun createGradientBackground(
        first: Int, second: Int, @DimenRes radiusRes: Int
    ): Drawable {
        val shape = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            intArrayOf(
                ContextCompat.getColor(context, first),
                ContextCompat.getColor(context, second)
            )
        )

        // Half the given dimension as radius fully rounds the ends: a 40 px height gives a 20 px
        // radius.
        shape.cornerRadius = resources.getDimensionPixelSize(radiusRes).toFloat() / 2f
        return shape
    }

    /**
     * The cast to the caller's type is unchecked, so asking for the wrong type fails with
     * ClassCastException where the result is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    /**
     * Blanks the text and removes the icon margin in every mode, and zeroes content padding only
     * in TV mode. Stored text and dimensions stay in the fields for updateContent to restore.
     */
    fun clearContent() {
        findCachedView<AppCompatTextView>(ViewIds.tvText)!!.text = ""

        findCachedView<ImageView>(ViewIds.ivIcon)!!
            .also {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.marginEnd = 0
                it.layoutParams = params
            }

        if (tvMode) {
            findCachedView<LinearLayout>(ViewIds.llContent)!!
                .also {
                    it.setPaddingRelative(0, 0, 0, 0)
                }
        }
    }

    /**
     * Update text by resources
     *
     * @param id - Text resource id
     */
    fun updateTextRes(@StringRes id: Int) {
        text = null
        textResId = id
        // In TV mode, text set this way appears only while the button is focused. Otherwise the
        // button is cleared, and the stored id is shown on the next focus.
        if (isFocused || !tvMode) {
            updateContent()
        } else {
            clearContent()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Each flag is true when the current drawable state array contains that attribute.
        val pressed = drawableState.find { it == android.R.attr.state_pressed } != null
        val focused = drawableState.find { it == android.R.attr.state_focused } != null
        if (!tvMode) {
            // Touch mode: half opacity while pressed and full otherwise, animated over the
            // platform short animation time.
            animate().alpha(if (pressed) 0.5f else 1f).setDuration(
                resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            ).start()
        } else {
            // TV mode: both axes scale to 1.2 while focused and back to 1 otherwise.
            val animators = mutableListOf<Animator>(
                ObjectAnimator.ofFloat(
                    this,
                    "scaleX",
                    if (focused) 1.2f else 1f
                ),
                ObjectAnimator.ofFloat(
                    this,
                    "scaleY",
                    if (focused) 1.2f else 1f
                )
            )
            // Elevation is animated only on API 21 and later: 5 dp through DpConverter.dpToPx
            // while pressed, 0 otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                animators += ObjectAnimator.ofFloat(
                    this,
                    "elevation",
                    DpConverter.dpToPx(context, if (pressed) 5 else 0).toFloat()
                )
            // Content follows focus here, so stored text appears on focus and empties on blur,
            // which is what updateTextRes relies on.
            if (focused) {
                updateContent()
            } else {
                clearContent()
            }
            // All animators run together with one shared duration.
            AnimatorSet().apply {
                playTogether(animators)
                duration = context.resources.getInteger(android.R.integer.config_shortAnimTime)
                    .toLong()
            }
                .start()
        }
    }

    // Lengthens the delay before a long press is recognized
    override fun postDelayed(action: Runnable, delayMillis: Long): Boolean {
        // Only a runnable whose class simple name is CheckForLongPress gets the longer delay.
        // Every other runnable keeps the delay it asked for.
        return super.postDelayed(
            action,
            if (action.javaClass.simpleName == "CheckForLongPress") LONG_CLICK_DURATION
            else delayMillis
        )
    }

    /**
     * Sets two gradient layers from one colour: the inner view gets the dark pair and the upper
     * view the light pair, each rounded by half its own height dimension. Values 0 to 5 pick a
     * colour, and any other value leaves both backgrounds as they were.
     */
    fun setColorTheme(colorTheme: Int) {
        when (colorTheme) {
            0 -> {
                findCachedView<View>(ViewIds.vInner)!!.background = createGradientBackground(
                    R.color.button_green_dark_start,
                    R.color.button_green_dark_end, R.dimen.button_inner_height
                )
                findCachedView<View>(ViewIds.vUpper)!!.background = createGradientBackground(
                    R.color.button_green_light_start,
                    R.color.button_green_light_end, R.dimen.button_upper_height
                )
            }
            1 -> {
                findCachedView<View>(ViewIds.vInner)!!.background = createGradientBackground(
                    R.color.button_yellow_dark_start,
                    R.color.button_yellow_dark_end, R.dimen.button_inner_height
                )
                findCachedView<View>(ViewIds.vUpper)!!.background = createGradientBackground(
                    R.color.button_yellow_light_start,
                    R.color.button_yellow_light_end, R.dimen.button_upper_height
                )
            }
            2 -> {
                findCachedView<View>(ViewIds.vInner)!!.background = createGradientBackground(
                    R.color.button_blue_dark_start,
                    R.color.button_blue_dark_end, R.dimen.button_inner_height
                )
                findCachedView<View>(ViewIds.vUpper)!!.background = createGradientBackground(
                    R.color.button_blue_light_start,
                    R.color.button_blue_light_end, R.dimen.button_upper_height
                )
            }
            3 -> {
                findCachedView<View>(ViewIds.vInner)!!.background = createGradientBackground(
                    R.color.button_red_dark_start, R.color.button_red_dark_end,
                    R.dimen.button_inner_height
                )
                findCachedView<View>(ViewIds.vUpper)!!.background = createGradientBackground(
                    R.color.button_red_light_start, R.color.button_red_light_end,
                    R.dimen.button_upper_height
                )
            }
            4 -> {
                findCachedView<View>(ViewIds.vInner)!!.background = createGradientBackground(
                    R.color.button_light_green_dark_start,
                    R.color.button_light_green_dark_end, R.dimen.button_inner_height
                )
                findCachedView<View>(ViewIds.vUpper)!!.background = createGradientBackground(
                    R.color.button_light_green_light_start,
                    R.color.button_light_green_light_end, R.dimen.button_upper_height
                )
            }
            5 -> {
                findCachedView<View>(ViewIds.vInner)!!.background = createGradientBackground(
                    R.color.button_light_blue_dark_start,
                    R.color.button_light_blue_dark_end, R.dimen.button_inner_height
                )
                findCachedView<View>(ViewIds.vUpper)!!.background = createGradientBackground(
                    R.color.button_light_blue_light_start, R.color.button_light_blue_light_end,
                    R.dimen.button_upper_height
                )
            }
        }
    }

    /**
     * Set button icon
     *
     * @param icon - Icon resource id, 0 set icon gone
     */
    fun setIcon(@DrawableRes icon: Int) {
        // 0 hides the icon with GONE so it takes no space. Any other id loads the image and makes
        // the view visible again.
        if (icon == 0) {
            findCachedView<ImageView>(ViewIds.ivIcon)!!.visibility = View.GONE
        } else {
            findCachedView<ImageView>(ViewIds.ivIcon)!!.setImageResource(icon)
            findCachedView<ImageView>(ViewIds.ivIcon)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Set button text
     *
     * @param text - Button text
     */
    fun setText(@StringRes text: Int) {
        // Unlike updateTextRes, this applies content at once, even in TV mode while unfocused.
        this.text = null
        this.textResId = text
        updateContent()
    }

    /**
     * Set button text
     *
     * @param text - Button text
     */
    fun setText(text: String?) {
        // Null clears both stored texts, so updateContent leaves the text view's current text in
        // place.
        this.text = text
        this.textResId = null
        updateContent()
    }

    /**
     * Set TV mode for button
     *
     * @param tvMode - enable  TV mode if true
     */
    fun setTvMode(tvMode: Boolean) {
        // Focusability follows TV mode. Content is not cleared here; from the next drawable state
        // change on, it follows focus.
        this.tvMode = tvMode
        isFocusable = tvMode
        isFocusableInTouchMode = this.tvMode
        invalidate()
    }
}

/*
 * Gives Java a plain static field for the LooLooButton attribute array.
 */
package net.syvonix.loolookids

import net.syvonix.tralala.R

/**
 * The attribute sets of the app's own views.
 */
object StyleableIds {
    @JvmField
    val LooLooButton: IntArray = R.styleable.LooLooButton
}

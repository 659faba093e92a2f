package app.player

/**
 * One emoji of the current video's effects, with the text size to show it at.
 */
data class EmojiInfo(val emoji: CharSequence?, val size: Int)

package net.syvonix.loolookids.model

/**
 * Free bytes on the storage and bytes still needed to store every video of the feed.
 */
data class DiskSpace(val free: Long, val required: Long)

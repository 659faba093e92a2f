package net.syvonix.loolookids.model

/**
 * Carries the single token that a LanguageModel holds under cdn.
 */
data class CdnModel(val token: String)

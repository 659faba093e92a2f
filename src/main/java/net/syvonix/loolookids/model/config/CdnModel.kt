/*
 * A single token string, made Serializable for Java serialization.
 */
package net.syvonix.loolookids.model.config

data class CdnModel(val token: String) : java.io.Serializable

/*
 * Serializable pair of a settings row's display title and target URL.
 */
package net.syravan.soundboard.presentation.settings

import kotlinx.serialization.Serializable

@Serializable
data class SettingsItem(val title: String, val url: String)

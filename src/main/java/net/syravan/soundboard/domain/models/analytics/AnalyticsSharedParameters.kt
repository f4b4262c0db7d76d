/*
 * A mutable holder for navigation and projectSource that Koin shares as one instance.
 */
package net.syravan.soundboard.domain.models.analytics

import org.koin.core.annotation.Single

@Single
data class AnalyticsSharedParameters(var navigation: String? = null, var projectSource: String? = null
)

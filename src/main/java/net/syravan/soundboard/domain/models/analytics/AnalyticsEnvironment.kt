/*
 * Lists the two analytics environments: Development and Production.
 */
package net.syravan.soundboard.domain.models.analytics

enum class AnalyticsEnvironment {
    Development,
    Production,
}

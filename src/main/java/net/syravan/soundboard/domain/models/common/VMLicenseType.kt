/*
 * Two license tiers, Free and Pro, declared in that order.
 */
package net.syravan.soundboard.domain.models.common

enum class VMLicenseType {
    Free, Pro,
}

/*
 * Two external source kinds, Console and PC, declared in that order.
 */
package net.syravan.soundboard.domain.models.common

enum class VMExternalSource {
    Console, PC,
}

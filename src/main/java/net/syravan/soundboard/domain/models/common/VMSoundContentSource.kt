/*
 * Three possible origins of sound content: SyravanAPI, ControlAPI, StaticContent.
 */
package net.syravan.soundboard.domain.models.common

enum class VMSoundContentSource {
    SyravanAPI, ControlAPI, StaticContent,
}

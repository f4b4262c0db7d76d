/*
 * Three possible origins of soundboard content, with the same constants as sounds.
 */
package net.syravan.soundboard.domain.models.common

enum class VMSoundboardContentSource {
    SyravanAPI, ControlAPI, StaticContent,
}

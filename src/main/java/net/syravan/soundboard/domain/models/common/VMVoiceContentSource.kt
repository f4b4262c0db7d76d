/*
 * Three possible origins of voice content, with the same constants as sounds.
 */
package net.syravan.soundboard.domain.models.common

enum class VMVoiceContentSource {
    SyravanAPI, ControlAPI, StaticContent,
}

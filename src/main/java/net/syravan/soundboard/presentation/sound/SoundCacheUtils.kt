/*
 * Extension properties for a VMSound's cached image id and URL; both getters return null.
 */
package net.syravan.soundboard.presentation.sound

import net.syravan.soundboard.domain.models.sounds.VMSound

val VMSound.cachedImageId: String? get() = null
val VMSound.cachedImageUrl: String? get() = null

package net.syravan.soundboard.presentation.voice

import net.syravan.soundboard.domain.models.voice.VMVoice

// Always null, so no cached image is ever used
internal val VMVoice.cachedImageId: String? get() = null
/**
 * Like cachedImageId, always null, so no cached URL is ever returned.
 */
internal val VMVoice.cachedImageUrl: String? get() = null

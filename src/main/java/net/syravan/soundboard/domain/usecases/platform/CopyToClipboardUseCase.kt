/*
 * Copies any given text to the platform clipboard and then shows a toast at the bottom of the
 * screen. Unlike the soundboard-link variant, it does not suspend and copies the caller's text
 * exactly as given.
 */
package net.syravan.soundboard.domain.usecases.platform

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastVerticalAlignment
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase

import org.koin.core.annotation.Factory

@Factory
class CopyToClipboardUseCase(
    private val platform: IPlatformTools,
    private val showToastUseCase: ShowToastUseCase
) {
    operator fun invoke(text: String) {
        platform.copyToClipboard(text)
        // This toast uses the same localized text as the one shown after copying a soundboard
        // link.
        showToastUseCase(
            ToastConfig(
                text = Lokalise.inviteToSoundboardCopiedToClipboard,
                verticalAlignment = ToastVerticalAlignment.Bottom
            )
        )
    }
}

/*
 * Turns a soundboard id into a share link, copies that link to the clipboard and shows a
 * confirmation toast at the bottom of the screen. The steps run in that order, so the toast only
 * appears after the copy call returns.
 */
package net.syravan.soundboard.domain.usecases.platform

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastVerticalAlignment
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.usecases.social.GenerateShareLinkUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase

import org.koin.core.annotation.Factory

/**
 * Koin creates a new instance for each injection, and the class keeps no state beyond its three
 * collaborators.
 */
@Factory
class CopySoundboardUrlToClipboardUseCase(
    private val platform: IPlatformTools,
    private val showToastUseCase: ShowToastUseCase,
    private val generateShareLinkUseCase: GenerateShareLinkUseCase
) {
    suspend operator fun invoke(soundboardId: String) {
        // If generating the link throws, nothing is copied and no toast is shown.
        val url = generateShareLinkUseCase(soundboardId)
        platform.copyToClipboard(url)
        showToastUseCase(
            ToastConfig(
                text = Lokalise.inviteToSoundboardCopiedToClipboard,
                verticalAlignment = ToastVerticalAlignment.Bottom
            )
        )
    }
}

/*
 * Shares an invitation to a soundboard as plain text. It joins a localized invitation sentence to
 * a generated link and sends the text through the shared share use case.
 */
package net.syravan.soundboard.domain.usecases.sharecontent

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.modules.sharecontent.ShareContent
import net.syravan.soundboard.domain.usecases.social.GenerateShareLinkUseCase

import org.koin.core.annotation.Factory

@Factory
class ShareSoundboardLinkUseCase(
    private val shareContentToAppUseCase: ShareContentToAppUseCase,
    private val generateShareLinkUseCase: GenerateShareLinkUseCase,
) {
    /**
     * The ShareResult from sharing is discarded, so callers cannot tell whether the share
     * succeeded.
     */
    suspend operator fun invoke(soundboardId: String) {
        val soundboardLink =
            generateShareLinkUseCase(
                soundboardID = soundboardId,
            )

        // A single space separates the localized invitation text from the link, e.g. "Join my
        // soundboard! <link>".
        val textToShare = "${Lokalise.inviteToSoundboardInvitationText} $soundboardLink"

        shareContentToAppUseCase(ShareContent.Text(content = textToShare))
    }
}

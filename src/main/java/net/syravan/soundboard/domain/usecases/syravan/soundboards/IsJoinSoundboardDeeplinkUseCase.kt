/*
 * Tells whether a URL is a join-soundboard deeplink, using the current environment's deeplink
 * scheme.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.soundboard.domain.models.common.VMBuildConfig

import org.koin.core.annotation.Factory

@Factory
class IsJoinSoundboardDeeplinkUseCase {

    operator fun invoke(url: String): Boolean {
        // This is a case-sensitive prefix check, so "scheme:join_soundboard&invite_token=x"
        // matches.
        return url.startsWith("${VMBuildConfig.ENVIRONMENT.deeplinkVMScheme}:join_soundboard")
    }

    companion object {
        private const val TAG = "IsJoinSoundboardDeeplinkUseCase"
    }

}

package net.syravan.soundboard.domain.usecases.usdk

import org.koin.core.annotation.Factory

/**
 * Injected into SyravanUSDKVoiceLoaderUseCase, which calls none of its members yet; the voice
 * content counterpart of ObfuscateSoundboardContentUseCase.
 */
@Factory
class ObfuscateVoiceContentUseCase

/*
 * Loads a voice into the SyravanCoreAPI engine and tracks which voice is active and since when.
 * `invoke` picks one of two paths from `voice.isZVMD`. Mounted voices are loaded by their id.
 * Other voices are cached through the resources manager, and the cached XML file is read from
 * local storage and handed to the engine as text. Both paths update the two state flows only after
 * the engine call returns, and `reload` replays the last voice that loaded.
 */
package net.syravan.soundboard.domain.usecases.usdk

import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceAssetType
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import okio.buffer
import okio.use
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent

@Single
class SyravanUSDKVoiceLoaderUseCase(
    private val uSDKResourcesManagerUseCase: SyravanUSDKResourcesManagerUseCase,
    private val localStorageManager: ILocalStorageManager,
    private val obfuscateVoiceContentUseCase: ObfuscateVoiceContentUseCase
) : KoinComponent {

    private companion object {
        /**
         * This compile-time switch gates every log call in the class.
         */
        const val LOG_ENABLED = true
        const val TAG = "SyravanUSDKVoiceLoaderUseCase"

        const val USDK_FORCE_MONOLITHIC_INSTEAD_OF_CONSUMER_PRODUCER = false
    }

    /* StateFlows */
    private val _currentVoice = MutableStateFlow<VMVoice?>(null)
    /**
     * This is null until the first successful load, and a failed load leaves the previous voice in
     * place.
     */
    val currentVoice = _currentVoice.asStateFlow()

    private val _currentVoiceLoadedInstant = MutableStateFlow<Instant?>(null)
    val currentVoiceLoadedInstant = _currentVoiceLoadedInstant.asStateFlow()

    /* Getters */
    fun getCurrentVoiceLoadedDuration(): Duration? {
        // This returns null before any load; otherwise it gives the elapsed wall-clock time, so a
        // voice loaded 30 seconds ago yields 30s.
        return _currentVoiceLoadedInstant.value?.let {
            Clock.System.now() - it
        }
    }

    /* Public methods */
    suspend operator fun invoke(voice: VMVoice): Boolean {
        // `isZVMD` alone chooses between the mounted path and the cached path.
        return when (voice.isZVMD) {
            true -> loadMountedVoice(voice)
            false -> loadCachedVoice(voice)
        }
    }

    suspend fun reload(): Boolean {
        // When no voice has ever loaded, this returns false without calling the engine.
        val voice = _currentVoice.value ?: return false

        return invoke(voice)
    }

    /* Private methods */
    private suspend fun loadMountedVoice(voice: VMVoice): Boolean {
        try {
            if (LOG_ENABLED) VMLog.d(TAG, "Loading mounted voice -> Voice = $voice")

            // A failure here is expected as an exception, which skips the state updates below.
            SyravanCoreAPI.loadVoice(
                voiceName = voice.id
            )

            _currentVoice.value = voice
            _currentVoiceLoadedInstant.value = Clock.System.now()

            return true
        } catch (ex: Exception) {
            if (LOG_ENABLED) VMLog.e(TAG, "Error loading mounted voice. Exception = $ex")
            return false
        }
    }

    private suspend fun loadCachedVoice(voice: VMVoice): Boolean {
        try {
            if (LOG_ENABLED) VMLog.d(TAG, "Loading cached voice -> Voice = $voice")

            // The XML asset's id, not the voice id, is the name later passed to the engine.
            val voiceAssetXML = voice.assets.firstOrNull {
                it.type == VMVoiceAssetType.VOICE_XML
            } ?: run {
                if (LOG_ENABLED) VMLog.e(TAG, "XML asset not found -> Voice = $voice")
                return false
            }

            // Caching is attempted before the cached items are listed, and a false result stops
            // the load.
            val canBeCached = uSDKResourcesManagerUseCase.cacheVoice(voice)
            if (!canBeCached) {
                if (LOG_ENABLED) VMLog.e(TAG, "Voice cannot be cached -> Voice = $voice")
                return false
            }

            val cachedItems = uSDKResourcesManagerUseCase.getCachedItems(voice) ?: run {
                if (LOG_ENABLED) VMLog.e(TAG, "Cached items not found -> Voice = $voice")
                return false
            }

            // The cached XML is matched by the cache's own item type, which is separate from the
            // asset type above.
            val cachedXMLItem = cachedItems.firstOrNull {
                it.type == ICacheManager.CachedItemType.VOICE_XML
            } ?: run {
                if (LOG_ENABLED) VMLog.e(TAG, "Cached XML item not found -> Voice = $voice")
                return false
            }

            // The cached XML source stays open until the voice has been loaded
            localStorageManager.fileSystem
                .source(cachedXMLItem.path)
                .buffer()
                .use { source ->
                    val fileContent = source.readByteArray().decodeToString()

                    // Offline mode is switched off before each content load.
                    SyravanCoreAPI.setOfflineModeEnabled(false)
                    SyravanCoreAPI.loadVoiceFromContent(
                        voiceName = voiceAssetXML.id,
                        content = fileContent,
                        uuid = VMBuildConfig.ENVIRONMENT.cdsUsdkUuid
                    )
                }

            // The state is written only after `loadVoiceFromContent` returns and the source is
            // closed.
            _currentVoice.value = voice
            _currentVoiceLoadedInstant.value = Clock.System.now()

            return true
        } catch (ex: Exception) {
            // I/O errors from reading the file and errors from the engine both end here and are
            // reported as false.
            if (LOG_ENABLED) VMLog.e(TAG, "Error loading cached voice. Exception = $ex")
            return false
        }
    }
}

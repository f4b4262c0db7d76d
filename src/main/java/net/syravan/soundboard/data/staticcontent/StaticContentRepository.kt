/*
 * Loads the app's static soundboards from a JSON catalogue and turns each entry into a
 * VMSoundboard with its sounds and voices. getSoundboards picks the catalogue location from a
 * feature flag and downloads it. loadContentFromJson parses it and builds every soundboard in its
 * own coroutine, where sounds come from inline data or from tunaAPIRepository lookups and
 * searches. initialize must run before loading, since the shared coroutineScope it creates is used
 * for every build job; destroy cancels that scope and allows a later initialize.
 */
package net.syravan.soundboard.data.staticcontent

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.common.VMVoiceContentSource
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.DEFAULT_SOUND_CAPABILITIES
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.IStaticContentRepository
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.download.DownloadFileUseCase
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import org.koin.core.annotation.Single

@Single(binds = [IStaticContentRepository::class])
class StaticContentRepository(
    private val downloadFileUseCase: DownloadFileUseCase,
    private val tunaAPIRepository: ITunaAPIRepository,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
) : IStaticContentRepository {

    companion object {
        private const val TAG = "StaticContentRepository"

        /**
         * Used by getSoundboards whenever the feature flag yields no usable URL.
         */
        private const val DEFAULT_CONTENT_URL = "https://storage.example/soundboard/content/default_v2.json"

        /**
         * Catalogues whose fileVersion differs from this value are rejected in
         * deserializeJsonContent, even if the rest of the JSON parses.
         */
        private const val STATIC_CONTENT_JSON_VERSION = 2
    }

    /**
     * Created by initialize; any use before that throws, because the property is lateinit.
     */
    private lateinit var coroutineScope: CoroutineScope
    private val coroutineContext: CoroutineDispatcher = Dispatchers.Default
    /**
     * Atomic so that concurrent initialize calls create only one scope: only the caller that flips
     * it from false to true proceeds.
     */
    private val initialized = atomic(false)

    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true

        // The polymorphic registrations let decoding pick the concrete subclass of
        // StaticContentItemJson and StaticContentSource for each JSON element; a subtype not
        // listed here makes deserializeJsonContent fail and return null.
        serializersModule = SerializersModule {
            polymorphic(StaticContentItemJson::class) {
                subclass(StaticContentItemJson.Soundboard::class, StaticContentItemJson.Soundboard.serializer())
            }

            polymorphic(StaticContentSource::class) {
                subclass(StaticContentSource.StaticSoundSource::class, StaticContentSource.StaticSoundSource.serializer())
                subclass(StaticContentSource.TunaAPISoundSource::class, StaticContentSource.TunaAPISoundSource.serializer())
                subclass(StaticContentSource.TunaAPISearchSource::class, StaticContentSource.TunaAPISearchSource.serializer())
                subclass(StaticContentSource.StaticVoiceSource::class, StaticContentSource.StaticVoiceSource.serializer())
            }
        }
    }

    /**
     * The flag value is itself a JSON string decoded as StaticContentUrlJson. A missing flag, a
     * non-String value or malformed JSON all end in null, and the failures are logged.
     */
    private fun getGetRemoteFileUrl(): StaticContentUrlJson? {
        return try {
            val contentUrl = getFeatureFlagParameterUseCase(FeatureFlagsKeys.staticContentV2).state.value as String?
            contentUrl?.let { json.decodeFromString<StaticContentUrlJson>(it) }
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "getRemoteFileUrl() -> Cannot get remote file url. Exception = $e"
            )
            null
        }
    }

    /**
     * Returns true even when already initialized, so callers cannot tell a fresh start from a
     * repeated call.
     */
    override suspend fun initialize(): Boolean {
        if(initialized.getAndSet(true)) {
            VMLog.w(TAG,"initialize() -> Already initialized")
            return true
        }

        // Cancels a scope left from an earlier session before replacing it, so its jobs do not
        // keep running unreferenced.
        if (::coroutineScope.isInitialized) {
            coroutineScope.cancel()
        }
        coroutineScope = CoroutineScope(coroutineContext)

        return true
    }

    /**
     * Resets the flag so that the next initialize builds a new scope.
     */
    override suspend fun destroy(): Boolean {
        coroutineScope.cancel()
        initialized.value = false

        return true
    }

    override suspend fun getSoundboards(): List<VMSoundboard> {
        val remoteConfig = getGetRemoteFileUrl()
        // The flag's URL takes priority; the built-in default is only a fallback.
        val content = remoteConfig?.staticContentJsonUrl ?: DEFAULT_CONTENT_URL
        val result = downloadFileUseCase.downloadToString(content)
        val soundboards = loadContentFromJson(result)

        // A null result means the download or parsing failed. An empty list is returned as a valid
        // result with no soundboards.
        if(soundboards != null) {
            if (soundboards.isEmpty()) {
                return soundboards
            }

            // Every soundboard must have at least one sound or voice
            if (soundboards.all { it.sounds.isNotEmpty() || it.voices.isNotEmpty() }) {
                return soundboards
            }
        }

        // Reached when parsing failed or at least one soundboard is empty; for example, boards
        // with 3 sounds and with 0 sounds plus 0 voices cause this exception even though the first
        // board is fine.
        throw Exception("No soundboards loaded")
    }

    /**
     * Returns null only when the catalogue cannot be parsed or has the wrong version; otherwise
     * returns the built soundboards in catalogue order.
     */
    private suspend fun loadContentFromJson(content: String?): List<VMSoundboard>? {
        val jsonContent = deserializeJsonContent(content) ?: return null

        // One slot per catalogue entry, written by index, so the output keeps the catalogue order
        // even though the jobs finish in any order.
        val soundboards = arrayOfNulls<VMSoundboard>(jsonContent.content.size)
        val loadJobs = arrayListOf<Job>()

        // Each entry gets its own job on the shared scope; inside a job the sources of that board
        // are loaded one after another.
        jsonContent.content.forEachIndexed { index, it ->
            loadJobs.add(coroutineScope.launch {
                when (it) {
                    is StaticContentItemJson.Soundboard -> {
                        val sounds = arrayListOf<VMSound>()
                        it.items.forEach {
                            when(it) {
                                is StaticContentSource.StaticSoundSource -> {
                                    // Inline sounds always produce a VMSound, while the remote
                                    // lookups below may yield nothing and are then skipped.
                                    sounds.add(loadSound(it))
                                }

                                is StaticContentSource.TunaAPISoundSource -> {
                                    loadSound(it)?.let {
                                        sounds.add(it)
                                    }
                                }

                                is StaticContentSource.TunaAPISearchSource -> {
                                    // One search source can add many sounds, in the order the
                                    // search returns them.
                                    loadSounds(it)?.let {
                                        sounds.addAll(it)
                                    }
                                }

                                is StaticContentSource.StaticVoiceSource -> {}
                            }
                        }

                        // Voices are collected in a second pass over the same items, so sounds and
                        // voices keep their own relative order.
                        val voices = arrayListOf<VMVoice>()
                        it.items.forEach {
                            val voice = when(it) {
                                is StaticContentSource.StaticVoiceSource -> {
                                    loadVoice(it)
                                }

                                else -> {
                                    null
                                }
                            }

                            if(voice != null) {
                                voices.add(voice)
                            }
                        }

                        // When shuffleItems is set, sounds and voices are shuffled separately,
                        // which also changes which sound supplies the fallback image in
                        // toSoundboard.
                        val soundboard = it.toSoundboard(
                            sounds = if(it.shuffleItems) sounds.shuffled() else sounds,
                            voices = if(it.shuffleItems) voices.shuffled() else voices,
                        )

                        soundboards[index] = soundboard
                    }
                }
            })
        }

        // Waits for every build job so that all slots are filled before they are read.
        loadJobs.joinAll()

        // Slots stay null for entries that are not soundboards, and filterNotNull drops them.
        return soundboards.toList().filterNotNull()
    }

    /**
     * Returns null for null input, a parse exception or a version mismatch, and logs the last two.
     */
    private fun deserializeJsonContent(content: String?): StaticContentJsonVersion2? {
        if(content == null) {
            return null
        }

        try {
            val jsonContent = json.decodeFromString<StaticContentJsonVersion2>(content)
            if (jsonContent.fileVersion != STATIC_CONTENT_JSON_VERSION) {
                VMLog.e(
                    TAG,
                    "deserializeJsonContent() -> fileVersion invalid. Content has version ${jsonContent.fileVersion} and $STATIC_CONTENT_JSON_VERSION was expected"
                )

                return null
            }

            return jsonContent
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "deserializeJsonContent() -> Cannot load presets from content = $content. Exception = $e"
            )

            return null
        }
    }

    /**
     * The image URL falls back to the first sound's remote image; a board with no own image and no
     * sounds gets null.
     */
    internal fun StaticContentItemJson.Soundboard.toSoundboard(
        sounds: List<VMSound> = emptyList<VMSound>(),
        voices: List<VMVoice> = emptyList<VMVoice>(),
    ): VMSoundboard {
        return VMSoundboard(
            id = id,
            name = name,
            description = description,
            type = VMSoundboard.Type.Static,
            imageUrl = imageUrl ?: sounds.firstOrNull()?.remoteImageUrl,
            voices = voices,
            sounds = sounds,
            false,
            attributes = VMSoundboard.Attributes(
                enabled = true,
                order = order,
            ),
            capabilities = VMSoundboard.Capabilities(
                canBeSelected = true,
                VMSoundboard.Capabilities.AddNewItemsCapability.No,
                canEditName = false,
                canBeDeleted = false,
            ),
            contentSource = VMSoundboardContentSource.StaticContent,
        )
    }

    /**
     * Duration in the catalogue is in seconds, so a value of 3 becomes a 3 second Duration; a
     * missing value stays null.
     */
    internal fun loadSound(item: StaticContentSource.StaticSoundSource): VMSound {
        return VMSound(
            id = item.id,
            name = item.name,
            audioUrl = item.audioUrl,
            audioObfuscationMode = item.audioObfuscationMode,
            remoteImageUrl = item.imageUrl,
            duration = item.duration?.toDuration(DurationUnit.SECONDS),
            ownerName = item.ownerName,
            attributes = VMSound.Attributes(
                enabled = true,
                false,
            ),
            capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
                canBeShared = true
            },
            contentSource = VMSoundContentSource.StaticContent,
        )
    }

    /**
     * Voice attributes are copied from the catalogue entry unchanged, unlike sounds, which are
     * always marked enabled.
     */
    internal fun loadVoice(item: StaticContentSource.StaticVoiceSource): VMVoice {
        return VMVoice(
            id = item.id,
            name = item.name,
            remoteImageUrl = item.imageUrl,
            attributes = VMVoice.Attributes(
                enabled = item.enabled,
                custom = item.custom,
                purchased = item.purchased,
                new = item.new,
                requiresPro = item.requiresPro,
                isTemporal = item.isTemporal,
            ),
            capabilities = VMVoice.Capabilities.Default,
            contentSource = VMVoiceContentSource.StaticContent,
        )
    }

    /**
     * Tuna durations are in milliseconds, so 2500 becomes 2.5 seconds. The image uses the small
     * thumbnail first, then the medium one, then the full image path.
     */
    private fun TunaSound.toVMSound(): VMSound {
        return VMSound(
            id = id,
            name = title,
            audioUrl = oggPath,
            audioObfuscationMode = ObfuscationMode.None,
            remoteImageUrl = thumbnailS ?: thumbnailM ?: imagePath,
            duration = properties?.duration?.toDuration(DurationUnit.MILLISECONDS),
            ownerName = owner.name,
            attributes = VMSound.Attributes(
                enabled = true,
                false,
            ),
            capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
                canBeShared = true
            },
            contentSource = VMSoundContentSource.StaticContent,
        )
    }

    /**
     * A null lookup result or an exception yields null, and the caller then leaves the sound out.
     */
    internal suspend fun loadSound(item: StaticContentSource.TunaAPISoundSource): VMSound? {
        try {
            val result = tunaAPIRepository.getSound(item.id)

            return result?.toVMSound()
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "Cannot load sound from tuna with id = ${item.id}. Exception = $e"
            )

            return null
        }
    }

    /**
     * The count field is sent as the page size, so count 10 with page 2 asks for the second page
     * of 10 results.
     */
    internal suspend fun loadSounds(
        item: StaticContentSource.TunaAPISearchSource,
    ): List<VMSound>? {
        try {
            val result = tunaAPIRepository.searchSounds(
                size = item.count,
                page = item.page,
                searchTerm = item.searchTerm,
                categoryFilter = item.categoryFilter,
                tagFilter = item.tagFilter,
                sort = item.sort,
                filterExplicit = item.explicitFilter,
                speechFilter = item.speechFilter,
            )

            // A null result or a null sound list yields null rather than an empty list; the caller
            // treats both the same and adds nothing.
            return result?.sounds?.map {
                it.toVMSound()
            }
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "Cannot load sound from tuna with params ${item}. Exception = $e"
            )

            return null
        }
    }
}

/*
 * Drives the screen for naming a sound, picking its image and saving it, either for a sound
 * already on a soundboard or for a fresh microphone recording passed in through the navigation
 * arguments. User input lands in private mutable state flows, and the screen reads them through
 * read-only cStateFlow wrappers; derived flows turn them into the character counter and the save
 * button's enabled state. Thumbnail search results and the selected image URL feed the save step.
 * Saving runs in a fixed order: session check, soundboard choice, audio conversion and upload,
 * icon download, then the name and icon update.
 */
package net.syravan.soundboard.presentation.sound

import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.tenor.TenorImage
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.image.ImageFormat
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.download.DownloadFileUseCase
import net.syravan.soundboard.domain.usecases.filepicker.ImagePickUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.localstorage.DeleteFileUseCase
import net.syravan.soundboard.domain.usecases.localstorage.GetCachesDirUseCase
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToOGG
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.sharecontent.ConvertAndShareSoundUseCase
import net.syravan.soundboard.domain.usecases.sharecontent.DownloadAndShareSoundUseCase
import net.syravan.soundboard.domain.usecases.tenor.GetThumbnailsUseCase
import net.syravan.soundboard.domain.usecases.tenor.GetTrendingThumbnailsUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.OpenLoginWebUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.AddSoundToSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.ModifyCustomSoundUseCase
import net.syravan.soundboard.domain.utils.isRemoteUri
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.framework.image.ImageResizer
import net.syravan.soundboard.presentation.common.CommonDialogs
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.soundboards.SoundboardSelectorScreenResult
import net.syravan.soundboard.presentation.soundboards.SoundboardsEventTracker
import okio.Path
import okio.Path.Companion.toPath
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a new instance on each request and passes the navigation request as an injected
 * parameter, so each opening of the screen gets its own state.
 */
@Factory
class EditSoundScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<EditSoundScreenNavigationRoute.Args>,
    private val popBackUseCase: PopBackUseCase,
    private val modifyCustomSound: ModifyCustomSoundUseCase,
    private val addSoundToSoundboardUseCase: AddSoundToSoundboardUseCase,
    private val showToastUseCase: ShowToastUseCase,
    private val getThumbnailsUseCase: GetThumbnailsUseCase,
    private val dialogs: EditSoundScreenDialogsViewModel,
    private val commonDialogs: CommonDialogs,
    private val downloadFileUseCase: DownloadFileUseCase,
    private val localStorageManager: ILocalStorageManager,
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val getTrendingThumbnailsUseCase: GetTrendingThumbnailsUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val imagePickUseCase: ImagePickUseCase,
    private val imageResizer: ImageResizer,
    private val getCacheDirUseCase: GetCachesDirUseCase,
    private val deleteFileUseCase: DeleteFileUseCase,
    private val tracker: SoundboardsEventTracker,
    private val convertAudioFileToOGG: ConvertAudioFileToOGG,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val openLoginWebUseCase: OpenLoginWebUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    private val convertAndShareSoundUseCase: ConvertAndShareSoundUseCase,
    private val downloadAndShareSoundUseCase: DownloadAndShareSoundUseCase,
) : VMViewModel() {

    // Mutable because the soundboard selector screen can replace it during onSaveButtonTap.
    private var selectedSoundboard: VMSoundboard? = navRequest.args?.soundboard
    private val sound: VMSound? = navRequest.args?.sound
    // Set only when the screen opens for a new recording; it is then both the playback source and
    // the file converted to OGG on save.
    private val recordedSoundPath: Path? = navRequest.args?.recordedSoundPath
    // Baseline that saveButtonEnabled compares against to detect edits to an existing sound.
    private val initialSound: VMSound? = navRequest.args?.sound
    // Once the user types in the search field, changes to the sound name stop driving the
    // thumbnail search.
    private var thumbnailTextEdited = false
    // Holds the newest search so it can be cancelled before a later one starts, which stops slower
    // older results from overwriting newer ones.
    private var thumbnailsJob: Job? = null
    private val _soundName = MutableStateFlow("")
    val soundName = _soundName.asStateFlow().cStateFlow()

    private val _selectedImageUrl = MutableStateFlow(sound?.remoteImageUrl)
    val selectedImageUrl = _selectedImageUrl.asStateFlow().cStateFlow()

    private val _thumbnailSearchText = MutableStateFlow(sound?.name.orEmpty())
    val thumbnailSearchText = _thumbnailSearchText.asStateFlow().cStateFlow()

    private val _thumbnails = MutableStateFlow(listOf<TenorImage>())
    val thumbnails = _thumbnails.asStateFlow().cStateFlow()

    private val _selectedThumbnail = MutableStateFlow<TenorImage?>(null)
    var selectedThumbnail = _selectedThumbnail.asStateFlow().cStateFlow()

    // Recomputed on each name change; a three-letter name gives current "3" and max "20".
    val soundNameCharInfo = _soundName.mapState(viewModelScope) {
        Lokalise.editSoundNameTextfieldCharacters(
            current = it.length.toString(),
            max = NAME_CHAR_LIMIT.toString(),
        )
    }.cStateFlow()

    // For a new sound, both a non-blank name and a non-blank image are required. For an existing
    // sound, any difference from the initial name or image URL enables it. Renaming "Boo" to
    // "Boom" enables it, and renaming it back disables it again.
    val saveButtonEnabled = combine(
        soundName,
        selectedImageUrl,
    ) { soundName, imageUrl ->
        if (sound == null) {
            soundName.isNotBlank() && imageUrl.isNullOrBlank().not()
        } else {
            initialSound != null && (soundName != initialSound.name || imageUrl != initialSound.remoteImageUrl)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    // Computed once at construction. An existing sound uses the edit title when one is available
    // and otherwise falls back to the add title.
    private val saveButtonTitle =
        if (sound == null)
            Lokalise.addToSoundboardButtonTitle
        else Lokalise.editSoundScreenSaveButton ?: Lokalise.addToSoundboardButtonTitle

    fun getSaveButtonTitle() = saveButtonTitle

    // The initial name is empty for a new recording, so updateThumbnails gets a blank term and
    // loads trending images.
    override suspend fun onCreate() {
        _soundName.update {
            sound?.name ?: ""
        }
        updateThumbnails(soundName.value)
        // Starts playing the recording right away, so the user hears what they are about to save.
        recordedSoundPath?.let { viewModelScope.launch { onSoundButtonPressed() } }
    }

    // Stops playback first. With no edits the screen pops without a result; with edits it leaves
    // only when the discard dialog is confirmed.
    override suspend fun onBack() {
        multipleInputPlayerUseCase.stopAllPlayers()
        if (!hasChanges()) {
            popBackUseCase(null)
            return
        }
        if (dialogs.showDiscardDialog() !is DialogResult.UserInteracted.Positive) return
        super.onBack()
    }

    override suspend fun onAppMovedToBackground() {
        multipleInputPlayerUseCase.stopAllPlayers()
    }

    // Returns the login-web use case's Boolean when the dialog is confirmed, and false for any
    // other dialog result.
    internal suspend fun openLogin(): Boolean {
        return when (commonDialogs.showLoginDialog()) {
            is DialogResult.UserInteracted.Positive -> openLoginWebUseCase()
            else -> false
        }
    }

    // A new recording always counts as a change, so leaving it always asks before discarding.
    private fun hasChanges() = sound == null
        || soundName.value != sound.name
        || selectedImageUrl.value != sound.remoteImageUrl

    fun onSoundButtonPressed() {
        val soundId: String?
        val audioUrl: String
        val duration: Duration?
        val audioOfuscationMode: ObfuscationMode
        val persistPlayback: Boolean
        if (sound != null) {
            soundId = sound.id
            audioUrl = sound.audioUrl!!
            duration = sound.duration
            audioOfuscationMode = sound.audioObfuscationMode
            persistPlayback = true
        } else {
            soundId = "1"
            audioUrl = recordedSoundPath.toString()
            duration = null
            audioOfuscationMode = ObfuscationMode.None
            persistPlayback = false
        }
        // All players stop before the new one starts, so only one sound plays at a time.
        viewModelScope.launch {
            multipleInputPlayerUseCase.stopAllPlayers()
            multipleInputPlayerUseCase.play(
                soundId = soundId,
                inputUri = audioUrl,
                inputDuration = duration,
                obfuscation = audioOfuscationMode,
                cache = persistPlayback
            )
        }
    }

    fun setName(name: String) {
        // Over-long input is cut in two steps. A 23-character name is first set to its first 21
        // characters, then after 20 ms to its first 20. A StateFlow does not emit a value equal to
        // its current one, so writing the same 20 characters again would leave the text field
        // showing the longer input.
        if (name.length > NAME_CHAR_LIMIT) {
            viewModelScope.launch {
                _soundName.update { name.dropLast(name.length - (NAME_CHAR_LIMIT + 1)) }
                delay(20)
                _soundName.update { name.dropLast(name.length - (NAME_CHAR_LIMIT)) }
            }
        } else {
            _soundName.update { name }
        }
        // Update thumbnail
        if (!thumbnailTextEdited) {
            // Keeps the search field in step with the name until the user edits the search text
            // directly.
            _thumbnailSearchText.update { _soundName.value }
            thumbnailsJob?.cancel()
            thumbnailsJob = viewModelScope.launch { updateThumbnails(name) }
        }
    }

    fun onShareButtonTap() {
        // A new recording is shared from its local file through the convert-and-share use case,
        // with no tracking events.
        if (sound == null) {
            recordedSoundPath?.let { recordedSoundPath ->
                viewModelScope.launch {
                    convertAndShareSoundUseCase(soundUrl = recordedSoundPath)
                }
            }
        } else {
            // Tracks the start of the share before downloading, then tracks completion only on a
            // successful result. When the sound has no audio URL the share result is null and no
            // completion event is sent.
            viewModelScope.launch {
                tracker.sendShareSound(
                    sourceAction = SoundboardsEventTracker.ShareSoundSourceAction.EditSound,
                    step = SoundboardsEventTracker.ShareSoundStep.Start,
                    sound = sound
                )
                val shareResult = sound.audioUrl?.let { url ->
                    downloadAndShareSoundUseCase(
                        soundUrl = url,
                        soundName = sound.name,
                        soundImageUrl = sound.remoteImageUrl,
                        loaderConfig = LoaderConfig(
                            Lokalise.preparingToShareLoaderTitle,
                            null,
                            Lokalise.preparingToShareLoaderCancel,
                            progress = LoaderProgress.Indeterminate
                        ),
                        obfuscationMode = sound.audioObfuscationMode,
                        shareMode = DownloadAndShareSoundUseCase.ShareMode.VIDEO,
                    )
                }
                if (shareResult?.successful == true) {
                    tracker.sendShareSound(
                        sourceAction = SoundboardsEventTracker.ShareSoundSourceAction.EditSound,
                        step = SoundboardsEventTracker.ShareSoundStep.Completed,
                        sound = sound,
                        destinationApp = shareResult.appId
                    )
                }
            }
        }
    }

    fun onSaveButtonTap() {
        // Without a session the tap only offers login; the user must tap again once logged in.
        if (getSyravanAPISessionUseCase().value == null) {
            viewModelScope.launch {
                openLogin()
            }
            return
        }
        // A null soundboard also fails this check. The user picks a soundboard on the selector
        // screen, and its first selected entry is stored, so the next tap passes this step when
        // that soundboard can take new sounds.
        if (selectedSoundboard?.capabilities?.canAddNewSounds != VMSoundboard.Capabilities.AddNewItemsCapability.Yes) {
            viewModelScope.launch {
                selectedSoundboard =
                    navigateToForResultUseCase<SoundboardSelectorScreenResult?>(
                        request = SoundboardSelectorScreenNavigationRoute.request(
                            SoundboardSelectorScreenNavigationRoute.Args()
                        )
                    )
                        ?.soundboards?.firstOrNull()
            }
            return
        }
        if (selectedSoundboard == null && sound == null && recordedSoundPath == null) {
            VMLog.e(TAG, "Error saving sound -> No soundboardId or sound or recordedSoundPath")
            showToastUseCase(
                config = ToastConfig(
                    type = ToastType.Error,
                    text = Lokalise.editSoundScreenErrorSavingChanges,
                )
            )
            return
        }
        // The loader stays up until the finally block hides it, on success and on failure alike.
        val loaderTitle = if (sound == null) Lokalise.editSoundLoadingCreating else Lokalise.editSoundLoadingUpdating
        showLoaderUseCase(
            config = LoaderConfig(
                title = loaderTitle,
                progress = LoaderProgress.Indeterminate
            )
        )
        viewModelScope.launch {
            // The millisecond timestamp gives each save its own temporary OGG file name in the
            // cache directory.
            val convertedSoundPath = getCacheDirUseCase().resolve("tempConverted${Clock.System.now().toEpochMilliseconds()}.ogg")
            var downloadedIconPath: Path? = null
            try {
                // An existing sound keeps its id. A new recording gets its id only after it is
                // converted to OGG and uploaded to the selected soundboard.
                var soundId = sound?.id
                if (sound == null && selectedSoundboard != null && recordedSoundPath != null) {
                    // A failed conversion is turned into an exception, so the catch block shows
                    // the error toast and nothing is uploaded.
                    if (convertAudioFileToOGG(recordedSoundPath, convertedSoundPath).not()) {
                        throw Exception("Error converting audio file to OGG")
                    }
                    soundId = addSoundToSoundboardUseCase(
                        name = soundName.value!!,
                        description = "",
                        soundboardId = selectedSoundboard!!.id,
                        filePath = convertedSoundPath,
                    )
                    tracker.sendMicRecordingCompleted()
                }
                var iconPath: Path? = null
                // A remote URL, such as a Tenor preview, is downloaded to a temporary PNG. A local
                // path, such as a resized picked image, is used directly. A null image URL leaves
                // the icon path null.
                _selectedImageUrl.value?.let { imageUrl ->
                    iconPath = if (imageUrl.isRemoteUri()) {
                        val downloadedFilePath =
                            localStorageManager.cacheDirPath.resolve("tempDownload${Clock.System.now().toEpochMilliseconds()}.png")
                        // Recorded before the download starts, so the finally block removes a
                        // partly written file when the download fails.
                        downloadedIconPath = downloadedFilePath
                        if (downloadFileUseCase.download(imageUrl, downloadedFilePath)) {
                            downloadedFilePath
                        } else {
                            throw Exception("Cannot download file $imageUrl to $downloadedFilePath")
                        }
                    } else {
                        imageUrl.toPath()
                    }
                }
                // Runs for new and existing sounds alike, so a new recording gets its name and
                // icon through the same call as an edit.
                modifyCustomSound(
                    soundId = soundId!!,
                    name = soundName.value,
                    iconPath = iconPath,
                )
                multipleInputPlayerUseCase.stopAllPlayers()
                showToastUseCase.invoke(
                    ToastConfig(
                        type = ToastType.Success,
                        text = Lokalise.editSoundScreenChangesSaved,
                    )
                )
                // Passes the sound id back to the previous screen as its result.
                popBackUseCase(soundId)
            } catch (ex: Exception) {
                VMLog.e(TAG, "Error saving sound -> Exception = $ex")
                showToastUseCase.invoke(
                    ToastConfig(
                        type = ToastType.Error,
                        text = Lokalise.editSoundScreenErrorSavingChanges,
                    )
                )
            } finally {
                // Cleanup runs on both the success and error paths, including when conversion was
                // skipped because the sound already existed.
                deleteFileUseCase(convertedSoundPath)
                downloadedIconPath?.let { deleteFileUseCase(it) }
                hideLoaderUseCase()
            }
        }
    }

    fun onPickImageSelected() {
        viewModelScope.launch {
            // The picked file is copied into the cache directory, and any error shows the import
            // error dialog.
            val pickResult = imagePickUseCase(getCacheDirUseCase())
            VMLog.d(TAG, "File obtained: ${pickResult.filePath}")
            if (pickResult.error != null) {
                dialogs.showImportErrorDialog()
            } else {
                pickResult.filePath?.let { filePath ->
                    val tempFilePath = getCacheDirUseCase().resolve(
                        "tempThumbnail${Clock.System.now().toEpochMilliseconds()}.png"
                    )
                    // Scales the image to fit within 512 by 512 as a PNG in a new temporary file.
                    // Its local path becomes the selected image and is read straight from disk
                    // when saving.
                    if (imageResizer.resizeImage(
                        inputPath = filePath,
                        outputPath = tempFilePath,
                        maxWidth = THUMBNAIL_MAX_WIDTH,
                        maxHeight = THUMBNAIL_MAX_HEIGHT,
                        outputFormat = THUMBNAIL_IMAGE_FORMAT
                    )) {
                        _selectedImageUrl.update { tempFilePath.toString() }
                    } else {
                        VMLog.e(TAG, "Error resizing image")
                        dialogs.showImportErrorDialog()
                    }
                }
            }
        }
    }

    // Marks the search as user-driven, so later name changes no longer replace this text.
    fun onThumbnailSearchTextChanged(text: String) {
        thumbnailTextEdited = true
        _thumbnailSearchText.update { text }
        thumbnailsJob?.cancel()
        thumbnailsJob = viewModelScope.launch { updateThumbnails(text) }
    }

    // A null term makes the when-expression yield null, and a search returning null falls through
    // the elvis operator; in both cases trending images are loaded too. A failure keeps the
    // current list, because null skips the update.
    private suspend fun updateThumbnails(term: String?) {
        // Falls back to trending thumbnails when there is no term or the search yields nothing
        val thumbnails: List<TenorImage>? = try {
            when {
                term == null -> null
                term.isBlank() -> getTrendingThumbnailsUseCase(THUMBNAILS_COUNT, true)
                else -> getThumbnailsUseCase(THUMBNAILS_COUNT, term)
            } ?: getTrendingThumbnailsUseCase(THUMBNAILS_COUNT, true)
        } catch (ex: Exception) {
            VMLog.e(TAG, "Error obtaining thumbnails -> Exception = $ex")
            null
        }
        thumbnails?.let { newThumbnails -> _thumbnails.update { newThumbnails } }
        // For a new sound with nothing selected yet, the first result is chosen automatically.
        // This fills the image URL that saveButtonEnabled needs. Later searches leave an existing
        // selection alone.
        if (_selectedThumbnail.value == null && sound == null) {
            _thumbnails.value.firstOrNull()?.let {
                onThumbnailSelected(it)
            }
        }
    }

    fun onThumbnailSelected(thumbnail: TenorImage) {
        // Stores the preview's remote URL, which onSaveButtonTap downloads to a temporary PNG
        // before updating the sound.
        _selectedImageUrl.update { thumbnail.formats.tinygifpreview.url }
        _selectedThumbnail.update { thumbnail }
    }

    companion object {
        /**
         * Also passed as max to the character counter text.
         */
        const val NAME_CHAR_LIMIT = 20
        /**
         * Number of images asked for from both the search and the trending thumbnail use cases.
         */
        const val THUMBNAILS_COUNT = 4
        private const val THUMBNAIL_MAX_WIDTH = 512
        private const val THUMBNAIL_MAX_HEIGHT = 512
        private val THUMBNAIL_IMAGE_FORMAT = ImageFormat.PNG
        private const val TAG = "EditSoundboardScreenViewModel"
    }
}

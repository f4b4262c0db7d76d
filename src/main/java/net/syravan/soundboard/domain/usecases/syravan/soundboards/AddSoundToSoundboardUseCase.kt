package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.time.DurationUnit

import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.media.GetMediaInfoUseCase
import net.syravan.soundboard.domain.usecases.tools.GetSHA256HashUseCase

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class AddSoundToSoundboardUseCase(
    private val createCustomSoundInCustomSoundboardUseCase: CreateCustomSoundInCustomSoundboardUseCase,
    private val uploadCustomSoundFileUseCase: UploadCustomSoundFileUseCase,
    private val getMediaInfoUseCase: GetMediaInfoUseCase,
    private val getSHA256HashUseCase: GetSHA256HashUseCase,
    private val sessionRepository:ISessionRepository
) {
    companion object {
        private const val TAG = "UploadSoundToSoundboardUseCase"
    }

    /**
     * Use case to upload a sound file to a soundboard
     * @param name Name of the sound
     * @param description Description of the sound
     * @param soundboardId Id of the soundboard where the sound will be added
     * @param filePath Path of the file
     * @return Id of the uploaded sound, or an empty string on error
     */
    suspend operator fun invoke(
        name: String,
        description: String,
        soundboardId: String,
        filePath: Path,
    ): String {
        // Every failure is caught below, logged, reported and turned into an empty string. This
        // includes a failed upload or a missing file.
        try {
            // Obtaining media info
            val mediaInfo = getMediaInfoUseCase.invoke(filePath)

            // Calculate the SHA-256 hash of the file content
            val fileHash = getSHA256HashUseCase.invoke(filePath)

            // Duration is sent as fractional seconds, e.g. a 2500 ms clip becomes 2.5.
            val duration = mediaInfo.duration.toDouble(DurationUnit.SECONDS)
            val fileName = filePath.name
            val filePathString = filePath.toString()
            // With no session or no user, an empty user id is passed on instead of failing here.
            val userId =  sessionRepository.session.value?.user?.userId ?: ""
            val soundId = createCustomSoundInCustomSoundboardUseCase.invoke(
                soundboardId,
                name,
                description,
                duration,
                filePathString,
                fileName,
                fileHash,
                userId
            )


            // The upload must follow the create call because it needs the returned soundId. A
            // false result is turned into an exception so it takes the same error path.
            val guide = uploadCustomSoundFileUseCase.invoke(soundId, filePath)
            if (!guide) {
                throw Exception("Error uploading sound file")
            }
            return soundId
        } catch (e: Exception) {
            VMLog.e(TAG, "Error importing sound file -> ${e.message}")
            VMExceptionReporter.reportException("Error importing sound file -> ${e.message}")
            return ""
        }
    }

}

/*
 * Deletes cached sound files whose ids match no sound in the given soundboards, and reports
 * success as a Boolean. invoke collects the distinct sounds across all soundboards and passes them
 * to a private pass. That pass lists one cached item type, keeps entries whose ids appear in a
 * reference list and deletes the rest through the injected cache manager. Each pass catches its
 * own exceptions, logs them and returns false.
 */
package net.syravan.soundboard.domain.usecases.cache

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ICacheManager.CachedItemType
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.presentation.sound.cachedImageId
import net.syravan.soundboard.presentation.voice.cachedImageId
import org.koin.core.annotation.Single

@Single
class ClearOrphanCachedSounds(private val cacheManager: ICacheManager) {

    companion object {
        private const val TAG = "ClearOrphanCacheSounds"
        private const val LOG_ENABLED = false
    }

    /**
     * Returns false if gathering the sounds throws, and otherwise the result of the sound-file
     * pass. An empty soundboard list gives an empty id list, so every cached sound file is
     * deleted.
     */
    suspend operator fun invoke(soundboards: List<VMSoundboard>): Boolean {
        return try {
            val sounds = soundboards.flatMap { it.sounds }.distinct()
            val voices = soundboards.flatMap { it.voices }.distinct()

            // Only sound files are cleared; cached images are kept
            clearCachedSoundFiles(sounds)

        } catch (e: Exception) {
            VMLog.e(TAG, "Error clearing soundboard cache -> Exception = $e")
            false
        }
    }

    private suspend fun clearCachedSoundFiles(sounds: List<VMSound>): Boolean {
        return try {
            // A null listing is turned into an exception, so it is logged and reported as false
            // instead of being treated as an empty cache.
            val cachedSoundsFiles = cacheManager.getAllCachedItems(CachedItemType.SOUND_FILE)
                ?: throw Exception("Cannot list cached sound files")
            val soundIdsList = sounds.map { it.id }

            // The first failed delete returns false at once, so items listed after it stay cached
            // and items deleted before it stay deleted. Example: cached ids A, B and C with
            // soundboard id B lead to deletes of A and then C.
            cachedSoundsFiles
                .filterNot { soundIdsList.contains(it.id) }
                .forEach { if (!cacheManager.delete(CachedItemType.SOUND_FILE, it.id)) return false }

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error clearing sound files cache -> Exception = $e")
            false
        }
        }

    private suspend fun clearCachedSoundImages(sounds: List<VMSound>): Boolean {
        return try {
            val cachedSoundImages = cacheManager.getAllCachedItems(CachedItemType.SOUND_IMAGE)
                ?: throw Exception("Cannot list cached sound images")
            val soundImageIdsList = sounds.map { sound -> sound.cachedImageId }

            cachedSoundImages
                .filterNot { soundImageIdsList.contains(it.id) }
                .forEach { if (!cacheManager.delete(CachedItemType.SOUND_IMAGE, it.id)) return false }

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error clearing sound images cache -> Exception = $e")
            false
        }
    }

    private suspend fun clearCachedVoiceImages(voices: List<VMVoice>): Boolean {
        return try {
            val cachedVoiceImages = cacheManager.getAllCachedItems(CachedItemType.VOICE_IMAGE)
                ?: throw Exception("Cannot list cached voice images")
            val voiceImageIdsList = voices.map { sound -> sound.cachedImageId }

            cachedVoiceImages
                .filterNot { voiceImageIdsList.contains(it.id) }
                .forEach { if (!cacheManager.delete(CachedItemType.VOICE_IMAGE, it.id)) return false }

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error clearing voice images cache -> Exception = $e")
            false
        }
    }
}

package net.syravan.soundboard.domain.usecases.cache

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration
import kotlin.time.measureTimedValue

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.image.ImageFormat
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.sounds.ObfuscateSoundboardContentUseCase
import net.syravan.soundboard.framework.image.ImageResizer
import net.syravan.soundboard.presentation.sound.cachedImageId
import net.syravan.soundboard.presentation.voice.cachedImageId

import okio.Path

import org.koin.core.annotation.Single

@Single
class CacheSoundboardUseCase(
    private val localStorage: ILocalStorageManager,
    private val cacheManager: ICacheManager,
    private val obfuscateSoundboardContentUseCase: ObfuscateSoundboardContentUseCase,
    private val imageResizer: ImageResizer
) {

    /**
     * Each cached item yields exactly one of these statuses, and Result counts them.
     */
    private enum class CacheStatus {
        Ok,
        Error,
        AlreadyCached,
        NonCacheable
    }

    /**
     * The four counts add up to the number of items collected, for example Result(6, 0, 3, 1,
     * time) for 10 sounds. time is null only when there was nothing to cache; otherwise it is the
     * time spent awaiting this call's jobs.
     */
    data class Result(
        val successItems: Int,
        val errorItems: Int,
        val alreadyCachedItems: Int,
        val nonCacheableItems: Int,
        val time: Duration?
    )

    companion object {
        private const val TAG = "CacheSoundboardUseCase"

        private const val LOG_ENABLED = true

        const val SOUND_FILES_CACHE_ENABLED: Boolean = true
        const val DEOBFUSCATE_SOUND_FILES_WHEN_CACHING: Boolean = false

        const val SOUND_IMAGES_CACHE_ENABLED: Boolean = false
        /**
         * Downloaded sound images are resized to fit within these bounds and stored as PNG.
         */
        private const val SOUND_IMAGE_MAX_WIDTH = 256
        private const val SOUND_IMAGE_MAX_HEIGHT = 256

        const val VOICE_IMAGES_CACHE_ENABLED: Boolean = false
        private const val VOICE_IMAGE_MAX_WIDTH = 256
        private const val VOICE_IMAGE_MAX_HEIGHT = 256

        private const val DEFAULT_MAX_JOBS = 4
    }

    /**
     * Holds the Deferreds started by every call that has not yet been cleared, and is read and
     * changed only under mutex. Finished jobs stay here until cancel, cancelAndJoin or a
     * cancelPrevious call clears the list.
     */
    private val jobs = mutableListOf<Deferred<List<CacheStatus>>>()
    private val mutex = Mutex()

    /**
     * Suspends until cacheAsync reports, and resumes with its Result, or with null after
     * cancellation or an exception.
     */
    suspend fun cache(
        soundboards: List<VMSoundboard>,
        cancelPrevious: Boolean = true,
        maxConcurrentJobs: Int = DEFAULT_MAX_JOBS
    ): Result? = suspendCoroutine { cont ->
        cacheAsync(
            soundboards = soundboards,
            cancelPrevious = cancelPrevious,
            maxConcurrentJobs = maxConcurrentJobs
        ) {
            cont.resume(it)
        }
    }

    fun cacheAsync(
        soundboards: List<VMSoundboard>,
        cancelPrevious: Boolean = true,
        maxConcurrentJobs: Int = DEFAULT_MAX_JOBS,
        callback: (Result?) -> Unit
    ) {
        if (LOG_ENABLED) VMLog.d(TAG, "CacheAsync")

        // A new scope is built on each call. Its dispatcher allows at most maxConcurrentJobs + 1
        // threads, which is 5 with the default of 4.
        val coroutineScope = CoroutineScope(
            context = Dispatchers.IO.limitedParallelism(maxConcurrentJobs + 1)
        )
        // This check runs before launch, so for an empty list the callback runs synchronously on
        // the caller's thread. In every other case it runs on an IO thread.
        if (soundboards.isEmpty()) {
            if (LOG_ENABLED) VMLog.d(TAG,"0 Soundboards")
            callback(Result(0,0,0,0, null))
            return
        }

        coroutineScope.launch {
            try {
                val callJobs = mutableListOf<Deferred<List<CacheStatus>>>()
                mutex.withLock {
                    if (cancelPrevious) {
                        if (LOG_ENABLED) VMLog.d(TAG, "Cancel ${jobs.size} jobs")
                        // Waiting here while holding the lock keeps this call's jobs from starting
                        // until the earlier jobs have stopped. An earlier cacheAsync that is still
                        // awaiting those jobs then gets a CancellationException and calls back
                        // with null.
                        jobs.forEach { it.cancelAndJoin() }
                        jobs.clear()
                    }
                    // Only each soundboard's sounds are collected. They are widened to List<Any>
                    // so that cacheItem can sort items by type.
                    val items = soundboards.map { emptyList<Any>() + it.sounds }.flatten()
                    val actualMaxConcurrentJobs = if (items.size < maxConcurrentJobs) items.size else maxConcurrentJobs
                    // This is reached when no soundboard has sounds, or when maxConcurrentJobs is
                    // 0. The lock is released on the return.
                    if (actualMaxConcurrentJobs == 0) {
                        if (LOG_ENABLED) VMLog.d(TAG, "Cancel ${jobs.size} jobs")
                        callback(Result(0, 0, 0, 0, null))
                        return@launch
                    }

                    // Each chunk holds up to actualMaxConcurrentJobs items and is cached sequentially in its own job
                    val chunks = items.chunked(actualMaxConcurrentJobs)
                    if (LOG_ENABLED) VMLog.d(TAG, "Start ${chunks.size} cache chunks")
                    for (chunk in chunks) {
                        // With NonCancellable as its parent, the job is not tied to the scope's
                        // job. It stops only when its Deferred is cancelled through the jobs list.
                        jobs += coroutineScope.async(NonCancellable) {
                            chunk.map {
                                // The check runs before each item. After cancellation, every
                                // remaining item in the chunk is marked Error without being
                                // attempted.
                                if (!isActive) CacheStatus.Error else cacheItem(it)
                            }
                        }
                        // callJobs keeps this call's jobs apart from the shared list, which other
                        // calls may clear or add to.
                        callJobs += jobs.last()
                    }
                }
                // This waits outside the lock so cancel() can take the mutex meanwhile. It waits
                // only on the jobs started by this call. If any job was cancelled, awaitAll throws
                // CancellationException and the callback gets null.
                val (cacheStatusLists, time) = measureTimedValue { callJobs.awaitAll() }
                // Flattening gives one status per item, across all chunks.
                val cacheStatuses = cacheStatusLists.flatten()
                val result = Result(
                    successItems = cacheStatuses.count { it == CacheStatus.Ok },
                    errorItems = cacheStatuses.count { it == CacheStatus.Error },
                    alreadyCachedItems = cacheStatuses.count { it == CacheStatus.AlreadyCached },
                    nonCacheableItems = cacheStatuses.count { it == CacheStatus.NonCacheable },
                    time = time,
                )
                if (LOG_ENABLED) VMLog.d(TAG,"All sounds cached. result = $result")
                callback(result)
            } catch (e: CancellationException) {
                callback(null)
            } catch (e: Exception) {
                if (LOG_ENABLED) VMLog.e(TAG, "Error caching soundboard -> Exception = $e")
                callback(null)
            }
        }
    }

    /**
     * Sounds go to the file cache while SOUND_FILES_CACHE_ENABLED is true. Voices are cached only
     * while VOICE_IMAGES_CACHE_ENABLED is true, and with that flag false they count as
     * NonCacheable. Any other item is NonCacheable.
     */
    private suspend fun cacheItem(item: Any): CacheStatus {
        return when (item) {
            is VMSound -> if (SOUND_FILES_CACHE_ENABLED) cacheSoundFileJob(item) else CacheStatus.NonCacheable
            is VMVoice -> if (VOICE_IMAGES_CACHE_ENABLED) cacheVoiceImageJob(item) else CacheStatus.NonCacheable
            else -> CacheStatus.NonCacheable
        }
    }

    /**
     * This cancels every tracked job without waiting for it to finish, then clears the list.
     * Because it takes the mutex, it waits while cacheAsync is starting or cancelling jobs.
     */
    suspend fun cancel() {
        mutex.withLock {
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }

    /**
     * Like cancel, but it suspends until each job has completed.
     */
    suspend fun cancelAndJoin() {
        mutex.withLock {
            jobs.forEach { it.cancelAndJoin() }
            jobs.clear()
        }
    }

    /**
     * The cache check runs before the URL check. A sound that is already cached counts as
     * AlreadyCached even if it has no audioUrl.
     */
    private suspend fun cacheSoundFileJob(sound: VMSound): CacheStatus {
        if (cacheManager.isCached(ICacheManager.CachedItemType.SOUND_FILE, sound.id) == ICacheManager.CachedItemStatus.CACHED) {
            return CacheStatus.AlreadyCached
        }
        val remoteSoundUrl = sound.audioUrl
        if (remoteSoundUrl == null) {
            return CacheStatus.NonCacheable
        }
        if (LOG_ENABLED) VMLog.d(TAG, "Caching sound file ${sound.id} (${sound.name})")
        return try {
            // With processBlock set to null, this call applies no processing to the downloaded
            // file.
            cacheManager.cache(
                type = ICacheManager.CachedItemType.SOUND_FILE,
                id = sound.id,
                url = remoteSoundUrl,
                processBlock = null
            )
            if (LOG_ENABLED) VMLog.d(TAG, "Sound file ${sound.id} (${sound.name}) Cached!")
            CacheStatus.Ok
        } catch (e: CancellationException) {
            CacheStatus.Error
        } catch (e: Exception) {
            if (LOG_ENABLED) VMLog.e(TAG, "cacheSoundFileJob() -> Exception = $e")
            CacheStatus.Error
        }
    }

    /**
     * The URL is checked first. A missing URL gives NonCacheable, but a present URL with no
     * cachedImageId gives Error.
     */
    private suspend fun cacheSoundImageJob(sound: VMSound): CacheStatus {
        val remoteImageUrl = sound.remoteImageUrl
        if (remoteImageUrl == null) {
            return CacheStatus.NonCacheable
        }
        val cachedImageId = sound.cachedImageId
        if (cachedImageId == null) {
            return CacheStatus.Error
        }
        if (cacheManager.isCached(ICacheManager.CachedItemType.SOUND_IMAGE, cachedImageId) == ICacheManager.CachedItemStatus.CACHED) {
            return CacheStatus.AlreadyCached
        }
        if (LOG_ENABLED) VMLog.d(TAG, "Caching sound image $cachedImageId (${sound.name})")
        return try {
            // The lambda ignores its first two arguments and resizes the downloaded file at
            // srcPath into dstPath.
            cacheManager.cache(
                type = ICacheManager.CachedItemType.SOUND_IMAGE,
                id = cachedImageId,
                url = remoteImageUrl
            ) { _, _, srcPath, dstPath ->
                imageResizer.resizeImage(
                    inputPath = srcPath,
                    outputPath = dstPath,
                    outputFormat = ImageFormat.PNG,
                    maxWidth = SOUND_IMAGE_MAX_WIDTH,
                    maxHeight = SOUND_IMAGE_MAX_HEIGHT
                )
            }
            if (LOG_ENABLED) VMLog.d(TAG, "Sound image ${sound.id} (${sound.name}) Cached!")
            CacheStatus.Ok
        } catch (e: CancellationException) {
            CacheStatus.Error
        } catch (e: Exception) {
            if (LOG_ENABLED) VMLog.e(TAG, "cacheSoundImageJob() -> Exception = $e")
            CacheStatus.Error
        }
    }

    /**
     * This follows the same order and outcomes as the sound image path, using the voice image
     * cache type and the voice size bounds.
     */
    private suspend fun cacheVoiceImageJob(voice: VMVoice): CacheStatus {
        val remoteImageUrl = voice.remoteImageUrl
        if (remoteImageUrl == null) {
            return CacheStatus.NonCacheable
        }
        val cachedImageId = voice.cachedImageId
        if (cachedImageId == null) {
            return CacheStatus.Error
        }
        if (cacheManager.isCached(ICacheManager.CachedItemType.VOICE_IMAGE, cachedImageId) == ICacheManager.CachedItemStatus.CACHED) {
            return CacheStatus.AlreadyCached
        }
        if (LOG_ENABLED) VMLog.d(TAG, "Caching voice image $cachedImageId (${voice.name})")
        return try {
            cacheManager.cache(
                type = ICacheManager.CachedItemType.VOICE_IMAGE,
                id = cachedImageId,
                url = remoteImageUrl
            ) { _, _, srcPath, dstPath ->
                imageResizer.resizeImage(
                    inputPath = srcPath,
                    outputPath = dstPath,
                    outputFormat = ImageFormat.PNG,
                    maxWidth = VOICE_IMAGE_MAX_WIDTH,
                    maxHeight = VOICE_IMAGE_MAX_HEIGHT
                )
            }
            if (LOG_ENABLED) VMLog.d(TAG, "Voice image ${voice.id} (${voice.name}) Cached!")
            CacheStatus.Ok
        } catch (e: CancellationException) {
            CacheStatus.Error
        } catch (e: Exception) {
            if (LOG_ENABLED) VMLog.e(TAG, "cacheSoundImageJob() -> Exception = $e")
            CacheStatus.Error
        }
    }

    /**
     * For any type other than SOUND_FILE, this returns false and touches no files. For SOUND_FILE,
     * it writes outputPath from inputPath and returns true.
     */
    suspend fun processSoundItem(
        type: ICacheManager.CachedItemType,
        id: String,
        inputPath: Path,
        outputPath: Path,
        obfuscation: ObfuscationMode
    ): Boolean {
        if (type != ICacheManager.CachedItemType.SOUND_FILE) return false

        when (obfuscation) {
            ObfuscationMode.None -> localStorage.fileSystem.copy(inputPath, outputPath)
            else -> {
                val deobfuscationSuccess = obfuscateSoundboardContentUseCase.deobfuscate(inputPath, outputPath)
                if (!deobfuscationSuccess)
                    throw Exception("Cannot deobfuscate soundboard content")
            }
        }

        return true
    }

}

/*
 * Declares a file cache keyed by item type and id, where each type carries its own folder name.
 * Items enter either from a URL, optionally through an authenticated client and a processing step,
 * or from raw bytes. isCached and get check items against an optional checksum and a minimum
 * update date. Most operations suspend and report failure through null or false returns.
 */
package net.syravan.soundboard.domain.modules

import kotlinx.datetime.Instant

import okio.Path

interface ICacheManager {

    suspend fun initialize(): Boolean
    /**
     * When given, processBlock receives the type, id, downloaded file path and destination path,
     * and its Boolean result reports whether processing succeeded.
     */
    suspend fun cache(
        type: CachedItemType,
        id: String,
        url: String,
        useAuthClient: Boolean = false,
        processBlock: (suspend (type: CachedItemType, id: String, originalFilePath: Path, destinationFilePath: Path) -> Boolean)? = null
    ): CachedItem?

    suspend fun cache(type: CachedItemType, id: String, data: ByteArray): CachedItem?

    fun isCached(
        type: CachedItemType,
        id: String,
        checksum: String? = null,
        minUpdatedDate: Instant? = null
    ): CachedItemStatus

    /**
     * Null when the item is not cached, outdated or cannot be read; isCached tells which.
     */
    fun get(
        type: CachedItemType,
        id: String,
        checksum: String? = null,
        minUpdatedDate: Instant? = null
    ): CachedItem?

    fun getCacheTypeFolderPath(type: CachedItemType): Path

    /**
     * The nullable result lets a failure be told apart from an empty list of cached items.
     */
    suspend fun getAllCachedItems(type: CachedItemType): List<CachedItem>?
    suspend fun delete(type: CachedItemType, id: String): Boolean
    suspend fun deleteAll(type: CachedItemType): Boolean
    suspend fun destroy(): Boolean
    suspend fun getCachedItemsSizeInBytes(type: CachedItemType): Long?

    enum class CachedItemStatus {
        // Unlike get, which folds these cases into null, these values tell a fresh hit, a stale
        // hit, a miss and a read failure apart.
        CACHED,
        CACHED_OUTDATED,
        NOT_CACHED,
        ERROR
    }

    enum class CachedItemType(val folderName: String) {
        /**
         * Sounds
         */
        SOUND_FILE(folderName = "sound_files"),

        /**
         * Sounds and categories images
         */
        SOUND_IMAGE(folderName = "sound_images"),

        /**
         * Voices that have an animated image URL coming from their aPIAvatarUrl
         */
        VOICE_IMAGE(folderName = "voice_images"),

        LEGACY_CONTROLLER_VOICE_IMAGE(
            folderName = "legacy_controller_voice_images",
        ),

        LEGACY_CONTROLLER_SOUND_IMAGE(
            folderName = "legacy_controller_sound_images",
        ),

        /**
         * Voices that have voice updated files
         */
        VOICE_DATA(folderName = "voice_data"),

        VOICE_XML(folderName = "voice_xml"),
    }

    data class CachedItem(
        val id: String,
        val type: CachedItemType,
        val path: Path
    )
}

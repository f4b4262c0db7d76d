/*
 * Keeps a voice's assets in the local storage cache: cacheVoice downloads each asset whose copy is
 * missing or outdated, getCachedItems reads them back, and removeCachedVoice deletes them. All
 * three use the same private helpers to derive an asset's cache type, key and checksum, so lookups
 * match what was stored. A voice is handled as a unit: reads return nothing unless every asset is
 * found, and caching or removal stops at the first asset that fails.
 */
package net.syravan.soundboard.domain.usecases.usdk

import net.syravan.soundboard.data.cache.LocalStorageCacheManager
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceAsset
import net.syravan.soundboard.domain.models.voice.VMVoiceAssetType
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ICacheManager.CachedItem
import net.syravan.soundboard.domain.modules.ICacheManager.CachedItemType
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent

@Single
class SyravanUSDKResourcesManagerUseCase(
    private val localStorageCacheManager: LocalStorageCacheManager
) : KoinComponent {

    companion object {
        private const val LOG_ENABLED = false
        private const val TAG = "SyravanUSDKResourcesManagerUseCase"
    }

    /**
     * Returns false without touching the cache when the voice has no VOICE_XML asset, or as soon
     * as one download fails; assets stored before that failure stay cached. With forceUpdate, an
     * asset already marked CACHED is cached again without being deleted first.
     */
    suspend fun cacheVoice(voice: VMVoice, forceUpdate: Boolean = false): Boolean {
        if (!canVoiceBeCached(voice)) {
            VMLog.e(TAG, "Voice cannot be cached -> Voice = $voice")
            return false
        }

        voice.assets.forEach { voiceResource ->
            val cachedItemType = voiceResource.type.toCacheItemType()
            val cacheId = voiceResource.cacheId()

            val cachedItemStatus = localStorageCacheManager.isCached(
                type = cachedItemType,
                id = cacheId,
                checksum = voiceResource.cacheChecksum(),
                minUpdatedDate = voiceResource.updatedAt
            )

            // Already cached and up to date: nothing to do for this asset
            if (!forceUpdate && cachedItemStatus == ICacheManager.CachedItemStatus.CACHED)
                return@forEach

            // The outdated copy is deleted before the new download, and the result of that delete
            // is ignored.
            if (cachedItemStatus == ICacheManager.CachedItemStatus.CACHED_OUTDATED) {
                localStorageCacheManager.delete(type = cachedItemType, id = cacheId)
            }

            val cached = localStorageCacheManager.cache(
                type = cachedItemType,
                id = cacheId,
                url = voiceResource.url,
                useAuthClient = voiceResource.isPrivate
            )

            if (cached == null)
                return false
        }

        return true
    }

    // Returns null if any of the voice assets is not cached
    fun getCachedItems(voice: VMVoice): List<CachedItem>? {
        // With three assets and one not found, this list holds one null, so the method returns
        // null rather than the other two items.
        val cachedItems = voice.assets.map { voiceResource ->
            localStorageCacheManager.get(
                type = voiceResource.type.toCacheItemType(),
                id = voiceResource.cacheId(),
                checksum = voiceResource.cacheChecksum()
            )
        }

        return if (cachedItems.any { it == null }) null else cachedItems.filterNotNull()
    }

    suspend fun removeCachedVoice(voice: VMVoice): Boolean {
        // Stops at the first delete that returns false, so later assets are not attempted while
        // earlier ones are already gone.
        voice.assets.forEach { resource ->
            val removed = localStorageCacheManager.delete(resource.type.toCacheItemType(), resource.cacheId())
            if (!removed)
                return false
        }

        return true
    }

    /**
     * A voice with no assets, or with only VOICE_DATA assets, is rejected.
     */
    private fun canVoiceBeCached(voice: VMVoice): Boolean =
        voice.assets.any { it.type == VMVoiceAssetType.VOICE_XML }

    private fun VMVoiceAssetType.toCacheItemType(): CachedItemType =
        when (this) {
            VMVoiceAssetType.VOICE_XML -> CachedItemType.VOICE_XML
            VMVoiceAssetType.VOICE_DATA -> CachedItemType.VOICE_DATA
        }

    /**
     * VOICE_XML assets are keyed by id and all others by name, so changing this rule would stop
     * lookups from finding entries stored under the old key.
     */
    private fun VMVoiceAsset.cacheId(): String =
        if (this.type == VMVoiceAssetType.VOICE_XML)
            this.id
        else
            this.name

    /**
     * Only data assets supply a checksum to isCached and get.
     */
    private fun VMVoiceAsset.cacheChecksum(): String? =
        if (this.type == VMVoiceAssetType.VOICE_XML)
            null
        else
            this.checksum
}

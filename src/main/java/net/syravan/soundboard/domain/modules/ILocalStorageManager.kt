/*
 * Contract that exposes an okio FileSystem and the cache, files and cached-assets directory Paths,
 * plus calls that read, list and cache assets.
 */
package net.syravan.soundboard.domain.modules

import okio.FileSystem
import okio.Path
import okio.Source

interface ILocalStorageManager {
    val fileSystem: FileSystem
    val cacheDirPath: Path
    val filesDirPath: Path
    val cachedAssetsDirPath: Path

    fun readAssetToByteArray(assetPath: String): ByteArray?
    fun openAssetReadOnly(assetPath: String): Source?

    suspend fun listAssetsFiles(assetsPath: String?): List<String>

    /**
     * Both Boolean options have defaults, so a bare call uses copyToCache true and forceUpdate
     * false.
     */
    suspend fun getCachedAsset(assetPath: String, copyToCache: Boolean=true, forceUpdate: Boolean=false): Path?
    suspend fun cacheAsset(assetPath: String, forceUpdate: Boolean=false): Path?
    suspend fun cacheAllAssets(assetsPath: String?, forceUpdate: Boolean=false): Int
}

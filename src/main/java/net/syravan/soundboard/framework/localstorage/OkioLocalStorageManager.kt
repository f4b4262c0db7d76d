/*
 * Copies files bundled in the app's assets into a folder under the app cache directory, keeping
 * the same relative paths, and also reads assets directly as bytes or as an Okio Source.
 * cacheAllAssets walks the asset tree through listAllAssets and calls cacheAsset for each file.
 * getCachedAsset returns an existing copy or hands off to cacheAsset. The path properties are
 * recomputed from the injected Context on every read, and the suspending methods switch to
 * Dispatchers.IO.
 */
package net.syravan.soundboard.framework.localstorage

import android.content.Context

import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.Source
import okio.source

import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Single(binds = [ILocalStorageManager::class])
class OkioLocalStorageManager : ILocalStorageManager, KoinComponent {

    /**
     * Resolved lazily from Koin, so the Context is looked up on first use rather than at
     * construction.
     */
    private val context: Context by inject()

    override val cacheDirPath: Path
        get() = context.cacheDir.absolutePath.toPath()

    override val filesDirPath: Path
        get() = context.filesDir.absolutePath.toPath()

    /**
     * An asset "sounds/a.mp3" is cached as <cacheDir>/assets/sounds/a.mp3, through
     * getCachedAssetPath.
     */
    override val cachedAssetsDirPath: Path
        get() = cacheDirPath.resolve("assets")

    override val fileSystem: FileSystem
        get() = FileSystem.SYSTEM

    /**
     * Any exception while opening or reading, including a missing asset, gives null instead of
     * propagating.
     */
    override fun readAssetToByteArray(assetPath: String): ByteArray? {
        return try {
            val bytes = ByteArrayOutputStream()
            context.assets.open(assetPath).use { input -> input.copyAllBytes(bytes) }
            bytes.toByteArray()
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * The caller owns the returned Source and has to close it; an IOException on open gives null.
     */
    override fun openAssetReadOnly(assetPath: String): Source? {

        return try {
            context.assets.open(assetPath).source()
        } catch (ex: IOException) {
            null
        }
    }

    override suspend fun cacheAsset(
        assetPath: String,
        forceUpdate: Boolean
    ): Path? {

        return withContext(Dispatchers.IO) {

            val cachedAssetPath = getCachedAssetPath(assetPath = assetPath)
            // An existing copy is returned as it is, without comparing it to the asset, unless
            // forceUpdate is set.
            if (forceUpdate.not() && fileSystem.exists(cachedAssetPath)) {
                return@withContext cachedAssetPath
            }

            var assetInputStream: InputStream? = null

            try {
                assetInputStream = context.assets.open(assetPath)
            } catch (ex: IOException) {
                // File was not found
                assetInputStream = null
            }

            if (assetInputStream == null) {
                return@withContext null
            }

            try {

                val destFile = cachedAssetPath.toFile()
                destFile.parentFile?.mkdirs()

                // Clears whatever is at the destination, whether a file or a directory, so the
                // copy is written into a fresh empty file.
                if (destFile.exists()) {
                    if (destFile.isDirectory) {
                        destFile.deleteRecursively()
                    } else {
                        destFile.delete()
                    }
                }

                destFile.createNewFile()
                FileOutputStream(destFile).use { out ->
                    assetInputStream.copyAllBytes(out = out)
                }

                return@withContext cachedAssetPath
            } catch (ex: IOException) {
                VMLog.e(TAG, "Error while copying asset $assetPath to cache -> Exception = $ex")
                // Removes a partly written copy so that a later call without forceUpdate does not
                // treat it as cached.
                cachedAssetPath.toFile().delete()
                null
            } finally {
                // Runs on both success and failure, so the asset stream is always closed once it
                // has been opened.
                assetInputStream.close()
            }
        }
    }

    override suspend fun getCachedAsset(
        assetPath: String,
        copyToCache: Boolean,
        forceUpdate: Boolean
    ): Path? {
        return withContext(Dispatchers.IO) {

            val cachedAssetPath = getCachedAssetPath(assetPath = assetPath)

            if (forceUpdate.not() && fileSystem.exists(cachedAssetPath)) {
                return@withContext cachedAssetPath
            }

            if (copyToCache) {
                // cacheAsset repeats the existence check and then copies. With forceUpdate false
                // this only runs when no copy exists yet.
                return@withContext cacheAsset(assetPath, forceUpdate)
            }

            null
        }
    }

    /**
     * The count includes assets that were already cached, because cacheAsset returns their path
     * without copying.
     */
    override suspend fun cacheAllAssets(assetsPath: String?, forceUpdate: Boolean): Int {

        return withContext(Dispatchers.IO) {
            var copiedAssetsCounter = 0

            listAssetsFiles(assetsPath = assetsPath).forEach { asset ->
                if (cacheAsset(assetPath = asset, forceUpdate = forceUpdate) != null) {
                    copiedAssetsCounter++
                }
            }

            copiedAssetsCounter
        }
    }

    override suspend fun listAssetsFiles(assetsPath: String?): List<String> {
        // A null folder means the asset root, which AssetManager lists with the empty string.
        return listAllAssets(assetsPath ?: "")
    }

    // Recursively collects the file paths below the given asset folder
    private fun listAllAssets(path: String): List<String> {

        try {
            // "sounds" becomes "sounds/", so the child "a.mp3" turns into "sounds/a.mp3", while
            // the root "" stays empty and top-level names get no leading slash.
            val prefix = if (path.isEmpty() || path.endsWith("/")) path else path + "/"
            val assets = context.assets.list(path)!!
            // A path with no entries is returned as a single file path unless it ends with "/";
            // otherwise the results of each child are gathered.
            return if (assets.isNotEmpty()) {
                val list: MutableList<String> = ArrayList()
                for (i in assets.indices) {
                    list.addAll(listAllAssets(prefix + assets[i]))
                }
                return list
            } else if (!path.endsWith("/")) listOf(path) else emptyList()
        } catch (ex: IOException) {
            return emptyList()
        }
    }

    private fun getCachedAssetPath(assetPath: String): Path {
        return cachedAssetsDirPath.resolve(assetPath)
    }

    @Throws(IOException::class)
    private fun InputStream.copyAllBytes(out: OutputStream): Int {
        var bytesCopied = 0
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        // read returns -1 at end of stream, which stops the loop; the return value is the total
        // number of bytes written to out.
        var bytes = read(buffer)
        while (bytes >= 0) {
            out.write(buffer, 0, bytes)
            bytesCopied += bytes
            bytes = read(buffer)
        }
        return bytesCopied
    }

    companion object {
        private const val TAG = "OkioLocalStorageManager"
        private const val DEFAULT_BUFFER_SIZE = 8 * 1024
    }
}

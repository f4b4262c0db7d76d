/*
 * Stores cached files on disk under a localCache directory, with one subfolder per CachedItemType
 * and each file named by its id. initialize must run first: it creates those folders and empties
 * the localCacheTrash staging directory. The URL-based cache downloads or copies its source into
 * that staging directory, copies or processes it into the final path, and deletes the staged file
 * in a finally block. isCached and get check that a file exists and, optionally, its SHA-256
 * checksum and minimum modification time. The suspending methods run file work on Dispatchers.IO
 * and mostly report failure as null or false after logging.
 */
package net.syravan.soundboard.data.cache

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ICacheManager.CachedItem
import net.syravan.soundboard.domain.modules.ICacheManager.CachedItemStatus
import net.syravan.soundboard.domain.modules.ICacheManager.CachedItemType
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.download.DownloadFileUseCase
import net.syravan.soundboard.domain.usecases.tools.GetSHA256HashUseCase
import net.syravan.soundboard.domain.utils.isLocalFileUri
import net.syravan.soundboard.domain.utils.isRemoteUri
import net.syravan.soundboard.domain.utils.normalizeUri
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer
import org.koin.core.annotation.Single

@Single(binds = [ICacheManager::class])
class LocalStorageCacheManager(
    private val localStorage: ILocalStorageManager,
    private val downloadFileUseCase: DownloadFileUseCase,
    private val getSHA256HashUseCase: GetSHA256HashUseCase,
) : ICacheManager {
    companion object{
        private const val TAG = "LocalStorageCacheManager"
    }
    
    private val cacheDir = localStorage.cacheDirPath.resolve("localCache")
    /**
     * Filled lazily by getCacheTypeFolderPath and never cleared, so each type's folder path is
     * resolved once and reused.
     */
    private val typeFoldersPath = mutableMapOf<CachedItemType, Path>()
    /**
     * Sits beside cacheDir rather than inside it, so listing or sizing a type folder never counts
     * files still being staged.
     */
    private val trashCacheDir = localStorage.cacheDirPath.resolve("localCacheTrash")

    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun initialize(): Boolean {
        return setupFolders()
    }

    /**
     * Only the staging directory is removed; cached files stay for the next run.
     */
    override suspend fun destroy(): Boolean {
        return try {
            localStorage.fileSystem.deleteRecursively(trashCacheDir)
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error destroying cache manager -> Exception = $e")
            false
        }
    }

    override fun isCached(
        type: CachedItemType,
        id: String,
        checksum: String?,
        minUpdatedDate: Instant?,
    ): CachedItemStatus {
        // Checks run in a fixed order and the first failing one wins: existence, then checksum,
        // then date. Example: the file exists, the checksum matches, lastModified is 1000 ms and
        // minUpdatedDate is 2000 ms, so the result is CACHED_OUTDATED.
        val cachedFilePath = getCachedFilePath(type, id)
        if (!localStorage.fileSystem.exists(cachedFilePath)) return CachedItemStatus.NOT_CACHED
        if (checksum != null) {
            try {
                // This is an exact string comparison against the hash use case's output, so the
                // caller's checksum must use the same text form. The hash runs on the caller's
                // thread because isCached is not suspending.
                if (getSHA256HashUseCase(
                        cachedFilePath
                    ) != checksum
                ) return CachedItemStatus.CACHED_OUTDATED
            } catch (e: Exception) {
                VMLog.e(TAG, "Error getting checksum -> Exception = $e")
                return CachedItemStatus.ERROR
            }
        }
        if (minUpdatedDate != null) {
            try {
                val date = minUpdatedDate.toEpochMilliseconds()
                val lastModified =
                    localStorage.fileSystem.metadata(cachedFilePath).lastModifiedAtMillis
                // A file system that reports no modification time makes the date check pass
                // instead of marking the item outdated.
                if (lastModified != null && lastModified < date) {
                    return CachedItemStatus.CACHED_OUTDATED
                }
            } catch (e: Exception) {
                VMLog.e(TAG, "Error getting updated date -> Exception = $e")
                return CachedItemStatus.ERROR
            }
        }
        return CachedItemStatus.CACHED
    }

    override suspend fun getAllCachedItems(type: CachedItemType): List<CachedItem>? {
        return withContext(coroutineDispatcher) {
            try {
                val typeDirectoryPath = getCacheTypeFolderPath(type)
                // The listing is not recursive, and a missing type folder makes it throw, so the
                // method returns null.
                val files = localStorage.fileSystem.list(typeDirectoryPath)
                // The id is the file name, matching the way getCachedFilePath names files.
                files.map {
                    CachedItem(
                        id = it.name,
                        type = type,
                        path = it
                    )
                }
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                VMLog.e(TAG, "Error getting all cached items -> Exception = $e")
                null
            }
        }
    }

    override suspend fun getCachedItemsSizeInBytes(type: CachedItemType): Long? {
       return withContext(coroutineDispatcher) {
           try {
               val typeDirectoryPath = getCacheTypeFolderPath(type)
               val files = localStorage.fileSystem.list(typeDirectoryPath)
               var totalSize = 0L
               files.forEach {
                   // Entries whose size is unknown count as 0 bytes.
                   totalSize += localStorage.fileSystem.metadata(it).size ?: 0L
               }
               totalSize
           } catch (e: CancellationException) {
               null
           } catch (e: Exception) {
               VMLog.e(TAG, "Error getting all cached items size -> Exception = $e")
               null
           }
       }
    }

    override fun get(
        type: CachedItemType,
        id: String,
        checksum: String?,
        minUpdatedDate: Instant?,
    ): CachedItem? {
        var result: CachedItem? = null
        try {
            val status = isCached(type, id, checksum, minUpdatedDate)
            // Only CACHED yields an item; an outdated, missing or failed check all give null, so
            // callers cannot tell them apart here.
            when (status) {
                CachedItemStatus.CACHED -> {
                    val cachedFilePath = getCachedFilePath(type, id)
                    result = CachedItem(id = id, type = type, path = cachedFilePath)
                }

                CachedItemStatus.CACHED_OUTDATED, CachedItemStatus.NOT_CACHED, CachedItemStatus.ERROR -> {
                    result = null
                }
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "Error getting cached item -> Exception = $e")
        }
        return result
    }

    override suspend fun cache(
        type: CachedItemType,
        id: String,
        url: String,
        useAuthClient: Boolean,
        processBlock: (suspend (type: CachedItemType, id: String, tempFile: Path, cachedFile: Path) -> Boolean)?,
    ) : CachedItem?{
        return withContext(coroutineDispatcher) {
            // The staged file is named by id alone, so it does not depend on type.
            val trashPath = getTrashFilePath(id)
            try {
                val cachedFilePath = getCachedFilePath(type, id)

                cachedFilePath.parent?.let { parent ->
                    localStorage.fileSystem.createDirectories(parent)
                }

                // The old cached copy is removed before fetching starts. On any later failure the
                // item reads as NOT_CACHED rather than keeping the previous version.
                localStorage.fileSystem.delete(cachedFilePath)

                val normalizedUrl = url.normalizeUri()

                if(normalizedUrl.isRemoteUri()) {
                    val success = downloadFileUseCase.download(
                        normalizedUrl, trashPath, useAuthClient
                    )
                    if(!success){
                        VMLog.e(TAG, "Error downloading file $url")
                        return@withContext null
                    }
                } else if (normalizedUrl.isLocalFileUri()) {
                    val localFilePath = normalizedUrl.removePrefix("file://").toPath()
                    // A missing source file is checked up front so the failure is logged with its
                    // path instead of surfacing as a copy exception.
                    if(!localStorage.fileSystem.exists(localFilePath)) {
                        VMLog.e(TAG, "File $localFilePath doesn't exist")
                        return@withContext null
                    }
                    localStorage.fileSystem.copy(localFilePath, trashPath)
                } else {
                    // Handle invalid URL
                    VMLog.e(TAG, "Invalid url $url")
                    return@withContext null
                }

                //If there's no processBlock, just copy the file to the cache directory
                if(processBlock==null) {
                    // The final file is a copy, not a move. The staged original is deleted in the
                    // finally block below.
                    localStorage.fileSystem.copy(trashPath, cachedFilePath)
                } else {
                    // A failing process block yields null without logging
                    try {
                        // The block gets the staged file and the destination and is expected to
                        // write cachedFile itself. Returning false is turned into an exception so
                        // that both false and throwing end in null.
                        val processResult = processBlock(type, id, trashPath, cachedFilePath)
                        if(!processResult) throw Exception("Process block returned false")
                    } catch (e: Exception) {
                        return@withContext null
                    }
                }

                // This is returned only after the fetch and the copy or process step have
                // completed.
                CachedItem(
                    id = id,
                    type = type,
                    path = cachedFilePath
                )
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                VMLog.e(TAG, "Error caching data -> Exception = $e")
                null
            } finally {
                // This runs on every exit, including the early return@withContext paths, so
                // nothing is left in staging. Deleting a path that does not exist does not throw.
                localStorage.fileSystem.delete(trashPath)
            }
        }

    }

    override suspend fun cache(type: CachedItemType, id: String, data: ByteArray): CachedItem? {
        return withContext(coroutineDispatcher) {
            try {
                val cachedFilePath = getCachedFilePath(type, id)
                // The sink is opened with mustCreate set to true, so writing over an existing item
                // throws and yields null; callers delete first. The parent folder is not created
                // here and must already exist from initialize.
                localStorage.fileSystem.sink(cachedFilePath, true).buffer().use {
                    it.write(data)
                }
                CachedItem(
                    id = id,
                    type = type,
                    path = cachedFilePath
                )
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                VMLog.e(TAG, "Error caching data -> Exception = $e")
                null
            }
        }
    }

    override suspend fun delete(type: CachedItemType, id: String): Boolean {
        return withContext(coroutineDispatcher) {
            try {
                // mustExist is true, so deleting an item that is not cached throws, is logged and
                // returns false.
                localStorage.fileSystem.delete(getCachedFilePath(type, id), true)
                true
            } catch (e: CancellationException) {
                false
            } catch (e: Exception) {
                VMLog.e(TAG, "Error deleting cached item -> Exception = $e")
                false
            }
        }
    }

    override suspend fun deleteAll(type: CachedItemType): Boolean {
        return withContext(coroutineDispatcher) {
            try {
                val path = getCacheTypeFolderPath(type)
                // The folder is recreated right after deletion so later writes and listings for
                // this type still find it.
                localStorage.fileSystem.deleteRecursively(path)
                localStorage.fileSystem.createDirectories(path)
                true
            } catch (e: Exception) {
                VMLog.e(TAG, "Error deleting cached item -> Exception = $e")
                false
            }
        }
    }

    override fun getCacheTypeFolderPath(type: CachedItemType): Path {
        // The path is cacheDir plus the type's folderName, for example localCache/<folderName>.
        return typeFoldersPath.getOrPut(type) { cacheDir.resolve(type.folderName) }
    }

    /**
     * createDirectories does nothing if a directory already exists, so repeated calls are
     * harmless. The trash directory is deleted and recreated to drop files left by interrupted
     * cache calls.
     */
    private fun setupFolders(): Boolean {
        return try {
            localStorage.fileSystem.createDirectories(cacheDir)
            CachedItemType.entries.forEach {
                localStorage.fileSystem.createDirectories(getCacheTypeFolderPath(it))
            }
            localStorage.fileSystem.deleteRecursively(trashCacheDir)
            localStorage.fileSystem.createDirectories(trashCacheDir)
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error setting up folders -> Exception = $e")
            false
        }
    }

    private fun getCachedFilePath(type: CachedItemType, id: String): Path {
        // The id is used unchanged as the file name, so it must be a valid single path segment.
        return getCacheTypeFolderPath(type).resolve(id)
    }

    private fun getTrashFilePath(id: String): Path {
        return trashCacheDir.resolve(id)
    }
}

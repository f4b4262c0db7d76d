/*
 * Contract for the Syravan HTTP API, covering user lookup, soundboard and collection listing,
 * custom soundboard and sound editing, sharing and followers, and two mutable voice lists. Every
 * call is suspending and declares HttpApiException and CancellationException; the two that take an
 * okio Path also declare okio IOException. Results are a model, a Boolean, an Int or a String,
 * some of them nullable.
 */
package net.syravan.soundboard.domain.modules

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.user.VMUser
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.syravan.VoiceCategory
import okio.IOException
import okio.Path

interface ISyravanAPIRepository {
    /**
     * Where a result or its list entries are nullable, callers must check for null as well as catch
     * HttpApiException.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getUser(userId: String): VMUser

    /**
     * usdkVersion is passed alongside userId, and the returned list and its entries are non-null.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getAllResources(usdkVersion: String, userId: String): List<VMSoundboard>

    /**
     * This returns a nullable list of nullable entries, unlike the non-null lists from
     * getAllResources and getUgSharedCollections.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getCustomCollections(userId: String): List<VMSoundboard?>?

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getUgSharedCollections(userId: String): List<VMSoundboard>

    /**
     * Creation returns the full VMSoundboard, while updateCustomSoundboard and
     * deleteCustomSoundboard return only a Boolean.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun createCustomSoundboard(name: String, description: String): VMSoundboard

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun updateCustomSoundboard(soundboardId: String, name: String, description: String): Boolean

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun deleteCustomSoundboard(soundboardId: String): Boolean

    /**
     * The result is nullable here, whereas getSharedCollection returns a non-null VMSoundboard for
     * a ugCollectionId.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getCollection(collectionId: String, userId: String): VMSoundboard?

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun rotateSyravanContent(): Int

    /**
     * It takes a local okio Path, and together with modifyCustomSound it is one of the two calls
     * that also declare okio IOException.
     */
    @Throws(CancellationException::class, HttpApiException::class, IOException::class)
    suspend fun uploadCustomSoundFile(soundId: String, filePath: Path): Boolean

    /**
     * It takes the sound's metadata, including a Double duration, a hash and an owner id, and
     * returns a String rather than a model.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun createCustomSoundInCustomSoundboard(
        soundboardId: String,
        name: String,
        description: String,
        duration: Double,
        path: String,
        fileName: String,
        hash: String,
        ownerId: String
    ): String

    /**
     * All three edit fields are nullable, and the icon is given as an okio Path rather than a
     * String.
     */
    @Throws(CancellationException::class, HttpApiException::class, IOException::class)
    suspend fun modifyCustomSound(soundId: String, name: String?, description: String?, iconPath: Path?): Boolean

    /**
     * Audio and icon are given as String paths rather than okio Paths, and no IOException is
     * declared.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun importSoundFromURL(
        collectionId: String,
        description: String,
        name: String,
        audioPath: String,
        iconPath: String
    ): String

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getSharedCollection(userId: String, ugCollectionId: String): VMSoundboard

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun addResourceToCustomSoundboard(soundboardId: String, resourceId: String): Boolean

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun removeResourceFromCustomSoundboard(soundboardId: String, resourceId: String): Boolean

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun generateShareLink(collectionId: String): String

    /**
     * It takes a String token and returns a String, the same result type as generateShareLink.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun joinSharedCollection(token: String): String

    /**
     * Like the resource add and remove calls, it reports a Boolean rather than a model.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun removeFollower(collectionId: String, memberId: String): Boolean

    /**
     * These are mutable: empty until the voices are fetched, then replaced as a whole.
     */
    var allSyravanVoices: List<VMVoice>

    /**
     * Being a var in an interface, it obliges every implementation to supply a setter as well as a
     * getter.
     */
    var allSyravanVoicesCategories: List<VoiceCategory>
}

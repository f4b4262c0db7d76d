/*
 * Calls the remote content, content-hub and accounts HTTP APIs through the shared authenticated
 * Ktor client and turns their JSON responses into the app's soundboard, sound, voice and user
 * models. Each method builds one request, most of them carrying a fresh random request-id header,
 * and then branches on the status code. The expected success code leads to body deserialization.
 * Selected codes such as 404 or 422 map to a return value or to a specific HttpApiException. Other
 * codes are logged and thrown as HttpError with the status and body text. getAllResources also
 * refreshes the cached voice and voice-category lists, and getCustomCollections runs one coroutine
 * per collection in a private scope that is cancelled when the call ends.
 */
package net.syravan.soundboard.data.syravan

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import kotlin.random.Random
import kotlin.time.measureTime
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

import net.syravan.soundboard.data.auth.AuthClient
import net.syravan.soundboard.data.syravan.models.VMAPIResource
import net.syravan.soundboard.data.syravan.models.VMAPIResourceType
import net.syravan.soundboard.data.syravan.models.toVMSound
import net.syravan.soundboard.data.syravan.models.toVMSoundboard
import net.syravan.soundboard.data.syravan.models.toVMVoice
import net.syravan.soundboard.data.syravan.requests.CreateCustomSoundInCustomSoundboardRequest
import net.syravan.soundboard.data.syravan.requests.CreateUpdateCustomSoundboardRequest
import net.syravan.soundboard.data.syravan.requests.ImportSoundFromURLRequest
import net.syravan.soundboard.data.syravan.requests.ModifyCustomSoundRequest
import net.syravan.soundboard.data.syravan.responses.CreateCustomSoundInCustomSoundboardResponse
import net.syravan.soundboard.data.syravan.responses.CreateCustomSoundboardResponse
import net.syravan.soundboard.data.syravan.responses.GenerateShareLinkResponse
import net.syravan.soundboard.data.syravan.responses.GetAllResourcesResponse
import net.syravan.soundboard.data.syravan.responses.GetCustomCollectionResponse
import net.syravan.soundboard.data.syravan.responses.GetSharedCollectionResponse
import net.syravan.soundboard.data.syravan.responses.GetSharedCollectionsResponse
import net.syravan.soundboard.data.syravan.responses.GetUserResponse
import net.syravan.soundboard.data.syravan.responses.JoinSharedCollectionResponse
import net.syravan.soundboard.data.syravan.responses.RotateSyravanContentResponse
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.user.VMUser
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.syravan.VoiceCategory
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.utils.nextString

import okio.Path
import okio.buffer
import okio.use

import org.koin.core.annotation.Single

/**
 * Koin registers this class as a single instance bound to ISyravanAPIRepository, so every consumer
 * of that interface shares the same object and the same cached voice lists. Icon and audio files
 * are read whole from the injected storage file system and sent as multipart form data.
 */
@OptIn(ExperimentalUuidApi::class)
@Single(binds = [ISyravanAPIRepository::class])
class SyravanAPIRepository(private val localStorageManager: ILocalStorageManager) : ISyravanAPIRepository {
    companion object {
        /**
         * The log tag is the simple class name; the !! holds because a named class always has a
         * simple name.
         */
        val TAG: String = SyravanAPIRepository::class.simpleName!!
        const val LOG_ENABLED = false

        /**
         * Voices with these names are dropped in getAllResources. The match ignores case, so
         * "VOICELAB" or "custom" are excluded as well.
         */
        private val BANNED_VOICE_NAMES = listOf("Voicelab", "Input Correction", "Custom")

        /**
         * All five sound capability flags are switched on.
         */
        val DEFAULT_SOUND_CAPABILITIES = VMSound.Capabilities(true, true , true, true, true)
    }

    /**
     * The base URLs are read once from the build environment when the instance is created, so a
     * later change to the environment has no effect on an existing instance.
     */
    private val mobileContentBaseUrl = VMBuildConfig.ENVIRONMENT.syravanApiMobileContentBaseUrl
    private val contentHubBaseUrl = VMBuildConfig.ENVIRONMENT.syravanApiContentHubBaseUrl
    /**
     * The accounts endpoints live under the shared API base with "/accounts" appended, so getUser
     * ends up calling <base>/accounts/users/{id}.
     */
    private val accountsBaseUrl = VMBuildConfig.ENVIRONMENT.syravanApiBaseUrl + "/accounts"
    private val nextGenContentDeliveryV2Url = VMBuildConfig.ENVIRONMENT.nextGenContentDeliveryV2Url
    /**
     * This is a custom getter, so every request reads AuthClient.client at call time instead of
     * holding a reference captured at construction.
     */
    private val authClient: HttpClient
        get() = AuthClient.client

    /**
     * Fetches every resource in one call and groups sounds and voices under the collections that
     * list them as dependencies. It also replaces allSyravanVoices and
     * allSyravanVoicesCategories as a side effect.
     */
    override suspend fun getAllResources(usdkVersion: String, userId: String): List<VMSoundboard> {
        // The outer catch only logs and rethrows. HttpError and CannotDeserialize therefore reach
        // the caller unchanged, after being logged once here and once where they were thrown.
        try {
            val response = this.authClient.request {
                url("${nextGenContentDeliveryV2Url}/resources/?sdkVersion=${usdkVersion}")
                contentType(ContentType.Application.Json)
                headers {
                    append("request-id", Uuid.random().toString())
                }
                method = HttpMethod.Get
            }
            // Only 200 counts as success. Any other status, including other 2xx codes, is turned
            // into HttpError with the response body as its message.
            if (response.status == HttpStatusCode.OK) {
                // Every failure inside this block becomes CannotDeserialize, including failures
                // during mapping. That covers a throw from toVMVoice, toVMSound or toVMSoundboard
                // as well as the JSON parse itself.
                try {
                    val body = response.body<GetAllResourcesResponse>()
                    // Collections are split from everything else so that dependency lookups below
                    // can only resolve to sounds and voices. A collection that lists another
                    // collection's id finds no match.
                    val collections = body.resources.filter { it.type == VMAPIResourceType.COLLECTION }
                    val others = body.resources.filter { it.type != VMAPIResourceType.COLLECTION }
                    // The voice cache is replaced before any collection is mapped. If mapping a
                    // collection later throws, the call fails with CannotDeserialize but the cache
                    // already holds the new voices. The banned-name check runs on the raw resource
                    // name and again on the name of the mapped voice, and mapNotNull drops voices
                    // that cannot be converted.
                    allSyravanVoices = body.resources.filter { it.type == VMAPIResourceType.VOICE }
                        .filter { voice -> BANNED_VOICE_NAMES.none { voice.name.equals(it, ignoreCase = true) } }
                        .mapNotNull { it.toVMVoice() }
                        .filter { voice -> BANNED_VOICE_NAMES.none { voice.name.equals(it, ignoreCase = true) } }
                    // Categories are collected from every cached voice and de-duplicated before
                    // wrapping. For example, two voices tagged "Funny" and one tagged "Scary" give
                    // two VoiceCategory entries.
                    allSyravanVoicesCategories = allSyravanVoices.flatMap { it.categories }.distinct().map { VoiceCategory(it) }
                    // Each collection keeps its server order and becomes one soundboard. The
                    // result is one soundboard per collection resource, even when that collection
                    // has no usable dependencies.
                    return collections.map { collection ->
                        val deps = collection.dependencies?.map { dep -> others.firstOrNull { it.id == dep } }?.filterNotNull() ?: listOf()
                        // Only sound and voice dependencies are kept. Resources of any other type,
                        // and those whose conversion returns null, are left out of the board.
                        val sounds = deps.filter { it.type == VMAPIResourceType.SOUND }
                            .mapNotNull { it.toVMSound() }
                        val voices = deps.filter { it.type == VMAPIResourceType.VOICE }
                            .mapNotNull { it.toVMVoice() }
                        val soundboard = collection.toVMSoundboard(sounds, voices, userId)
                        soundboard
                    }
                } catch (e: Exception) {
                    VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                    throw HttpApiException.CannotDeserialize
                }
            } else {
                val errorBody = response.bodyAsText()
                VMLog.e(TAG, "Error = $errorBody")
                throw HttpApiException.HttpError(response.status.value, errorBody)
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "getAllResources() -> Error = $e")
            throw e
        }
    }

    /**
     * Returns the expiresIn value from the response. This body read is not wrapped, so a malformed
     * body surfaces as the deserializer's own exception instead of CannotDeserialize.
     */
    override suspend fun rotateSyravanContent(): Int {
        val response = this.authClient.request {
            url("${nextGenContentDeliveryV2Url}/rotate")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Post
        }
        if (response.status == HttpStatusCode.OK) {
            val body = response.body<RotateSyravanContentResponse>()
            return body.expiresIn
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    override suspend fun getCustomCollections(userId: String): List<VMSoundboard> {
        // A private scope on the default dispatcher hosts the per-collection jobs. Its jobs are
        // not children of the caller's coroutine, which is why the finally block cancels the scope
        // explicitly.
        val dispatcher = Dispatchers.Default
        val coroutineScope: CoroutineScope = CoroutineScope(dispatcher)
        try {
            // GET /collections/custom
            val response = this.authClient.request {
                url("$mobileContentBaseUrl/collections/custom?sdkVersion=1.0.0")
                contentType(ContentType.Application.Json)
                headers {
                    append("request-id", Uuid.random().toString())
                }
                method = HttpMethod.Get
            }

            if (response.status == HttpStatusCode.OK) {
                try {
                    val body = response.body<GetAllResourcesResponse>()
                    val resources: List<VMAPIResource> = body.resources
                    // There is one slot per listed collection, in server order. Each job receives
                    // the shared array and its own index, so jobs running in parallel never share
                    // a slot and the final order matches the listing.
                    val list: Array<VMSoundboard?> = arrayOfNulls(resources.size)
                    // The elapsed time measured here is not kept. The block only serves to run the
                    // launches and wait for them.
                    measureTime {
                        val processingJobs = resources.mapIndexed { index, collectionResource ->
                            coroutineScope.launch {
                                // GET /collections/custom/{id}
                                CollectionFetchJob(list, index, this@SyravanAPIRepository, collectionResource, userId)(this)
                            }
                        }
                        // Waits until every job has completed or been cancelled before the array
                        // is read.
                        processingJobs.joinAll()
                    }
                    // Slots still null after all jobs finish are dropped, so a collection that
                    // produced no soundboard is simply missing from the result.
                    return list.toList().filterNotNull()
                } catch (e: Exception) {
                    VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                    throw HttpApiException.CannotDeserialize
                }
            } else {
                val errorBody = response.bodyAsText()
                VMLog.e(TAG, "Error = $errorBody")
                throw HttpApiException.HttpError(response.status.value, errorBody)
            }
        } catch (e: Exception) {
            // The outer catch logs and rethrows, so HttpError and CannotDeserialize reach the
            // caller after being logged.
            VMLog.e(TAG, "getCustomSoundboards() -> Error = $e")
            throw e
        } finally {
            // Runs on success, on failure and when the caller is cancelled. No per-collection job
            // can keep running after this method returns or throws.
            coroutineScope.cancel()
        }
    }

    /**
     * Fetches one collection by id and lets the response type build the soundboard for the given
     * user.
     */
    override suspend fun getCollection(collectionId: String, userId: String): VMSoundboard {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/$collectionId?minSdkVersion=1.0.0")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Get
        }
        // Only 200 is accepted. Parsing and conversion failures are reported as CannotDeserialize
        // after the raw body is logged.
        if (response.status == HttpStatusCode.OK) {
            val soundboard: VMSoundboard
            try {
                val body = response.body<GetCustomCollectionResponse>()
                soundboard = body.toSoundboard(userId)
            } catch (e: Exception) {
                VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                throw HttpApiException.CannotDeserialize
            }
            return soundboard
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Fetches a shared user-generated collection through the content hub and converts it for the
     * given user.
     */
    override suspend fun getSharedCollection(userId: String, ugCollectionId: String): VMSoundboard {
        val response = this.authClient.request {
            url("${contentHubBaseUrl}/collections/ug/shared/$ugCollectionId?sdkVersion=${"3.7.0"}&hasAVX=true")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Get
        }
        val statusCode = response.status
        if (statusCode == HttpStatusCode.OK) {
            val soundboard: VMSoundboard
            try {
                val body = response.body<GetSharedCollectionResponse>()
                soundboard = body.toSoundboard(userId)
            } catch (e: Exception) {
                VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                throw HttpApiException.CannotDeserialize
            }
            return soundboard
        } else {
            when (statusCode) {
                // A 404 is thrown with the fixed message "Not found" and nothing is logged.
                // Callers can tell a missing shared collection apart by status 404 without the
                // server's error body.
                HttpStatusCode.NotFound -> throw HttpApiException.HttpError(response.status.value, "Not found")
                else -> {
                    val errorBody = response.bodyAsText()
                    VMLog.e(TAG, "StatusCode: ${response.status} ErrorBody = $errorBody")
                    throw HttpApiException.HttpError(response.status.value, errorBody)
                }
            }
        }
    }

    /**
     * Lists the shared user-generated collections and converts the whole response into soundboards
     * for the given user.
     */
    override suspend fun getUgSharedCollections(userId: String): List<VMSoundboard> {
        val response = this.authClient.request {
            url("${contentHubBaseUrl}/collections/ug/shared")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Get
        }
        val statusCode = response.status
        if (statusCode == HttpStatusCode.OK) {
            try {
                val body = response.body<GetSharedCollectionsResponse>()
                // The parsed body is written to the debug log before it is converted.
                VMLog.d(TAG, "getSharedCollections() -> body = $body")
                return body.toSoundboards(userId)
            } catch (e: Exception) {
                VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                throw HttpApiException.CannotDeserialize
            }
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "StatusCode: ${response.status} ErrorBody = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Joins a shared collection identified by a share token and returns the id from the response.
     */
    override suspend fun joinSharedCollection(token: String): String {
        val response = this.authClient.request {
            url("${contentHubBaseUrl}/collections/ug/shared/$token/join")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Post
        }
        val statusCode = response.status
        if (statusCode == HttpStatusCode.OK) {
            try {
                val body = response.body<JoinSharedCollectionResponse>()
                return body.id
            } catch (e: Exception) {
                VMLog.e(TAG, "Join shared Collection: cannot deserialize $e -> ${response.bodyAsText()}")
                throw HttpApiException.CannotDeserialize
            }
        } else if (statusCode == HttpStatusCode.UnprocessableEntity) {
            throw HttpApiException.SyravanAPIException.FreeUserLimitException
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "status = ${response.status}, body = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Creates an empty custom soundboard on the server. Success requires exactly 201 Created; a
     * 200 falls through to the generic HttpError branch.
     */
    override suspend fun createCustomSoundboard(
        name: String,
        description: String,
    ): VMSoundboard {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            setBody(CreateUpdateCustomSoundboardRequest(name, description))
            method = HttpMethod.Post
        }
        val statusCode = response.status
        if (statusCode == HttpStatusCode.Created) {
            try {
                val body = response.body<CreateCustomSoundboardResponse>()
                // Only the id comes from the server. Title and description echo the arguments, and
                // the board starts empty with every capability on and ordered last.
                val soundboard = VMSoundboard(
                    id = body.id,
                    name = name,
                    description = description,
                    type = VMSoundboard.Type.Custom,
                    attributes = VMSoundboard.Attributes(enabled = true, order = Int.MAX_VALUE),
                    sounds = emptyList(),
                    voices = emptyList(),
                    isOwned = true,
                    capabilities = VMSoundboard.Capabilities(
                        true, VMSoundboard.Capabilities.AddNewItemsCapability.Yes, true, true
                    ),
                    contentSource = VMSoundboardContentSource.SyravanAPI,
                )
                return soundboard
            } catch (e: Exception) {
                VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                throw HttpApiException.CannotDeserialize
            }
        } else if (statusCode == HttpStatusCode.UnprocessableEntity) {
            throw HttpApiException.SyravanAPIException.FreeUserLimitException
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "status = ${response.status}, body = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Renames a custom soundboard with a PATCH. Only 204 counts as success, so this returns true
     * or throws and never returns false.
     */
    override suspend fun updateCustomSoundboard(
        soundboardId: String,
        name: String,
        description: String,
    ): Boolean {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom/$soundboardId")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            setBody(CreateUpdateCustomSoundboardRequest(name, description))
            method = HttpMethod.Patch
        }
        return if (response.status == HttpStatusCode.NoContent) {
            true
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Deletes a custom soundboard. A 404 returns false instead of throwing, so deleting a board
     * that is already gone is not treated as an error.
     */
    override suspend fun deleteCustomSoundboard(soundboardId: String): Boolean {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom/$soundboardId")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Delete
        }
        return if (response.status == HttpStatusCode.NoContent) {
            true
        } else if (response.status == HttpStatusCode.NotFound) {
            false
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Requests a share link for a collection with a GET. The link string is read straight from the
     * body without a CannotDeserialize wrapper.
     */
    override suspend fun generateShareLink(collectionId: String): String {
        val response = this.authClient.request {
            url("${contentHubBaseUrl}/collections/ug/$collectionId/link")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Get
        }
        return if (response.status == HttpStatusCode.OK) {
            val body = response.body<GenerateShareLinkResponse>()
            body.link
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Code: ${response.status} Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Removes one member from a shared collection. As with delete, 204 gives true and 404 gives
     * false.
     */
    override suspend fun removeFollower(collectionId: String, memberId: String): Boolean {
        val response = this.authClient.request {
            url("${contentHubBaseUrl}/collections/ug/shared/$collectionId/member/$memberId")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Delete
        }
        return if (response.status == HttpStatusCode.NoContent) {
            true
        } else if (response.status == HttpStatusCode.NotFound) {
            false
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Registers a sound record in a custom soundboard and returns the new sound id. Both 200 and
     * 201 are accepted as success.
     */
    override suspend fun createCustomSoundInCustomSoundboard(
        soundboardId: String,
        name: String,
        description: String,
        duration: Double,
        path: String,
        fileName: String,
        hash: String,
        ownerId: String
    ): String {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom/$soundboardId/sounds")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            // The request is built from positional arguments in an order that differs from this
            // method's parameters: name, description, fileName, path, duration, hash, ownerId.
            // Reordering either side silently swaps the fields.
            setBody(CreateCustomSoundInCustomSoundboardRequest(name, description, fileName, path, duration, hash, ownerId))
            method = HttpMethod.Post
        }
        return if (response.status == HttpStatusCode.OK || response.status == HttpStatusCode.Created) {
            try {
                val body = response.body<CreateCustomSoundInCustomSoundboardResponse>()
                body.id
            } catch (e: Exception) {
                VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                throw HttpApiException.CannotDeserialize
            }
        } else {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        }
    }

    /**
     * Updates a sound's name, description and optionally its icon. Only 204 counts as success.
     */
    override suspend fun modifyCustomSound(
        soundId: String,
        name: String?,
        description: String?,
        iconPath: Path?
    ): Boolean {
        // With an icon the change goes as multipart form data, otherwise as JSON
        val response = if (iconPath != null) {
            // The icon must already exist on local storage. A missing file fails with a plain
            // Exception before any request is sent.
            if (!localStorageManager.fileSystem.exists(iconPath)) {
                VMLog.e(TAG, "File $iconPath does not exists.")
                throw Exception("File $iconPath does not exists.")
            }
            // The whole icon file is read into memory. Both the file handle and its buffered
            // source are closed after the read.
            val bytes = localStorageManager.fileSystem.openReadOnly(iconPath).use { handle ->
                handle.source().buffer().use { it.readByteArray() }
            }
            // Name and description are added as form fields only when they are non-null, so a null
            // leaves that field out of the form.
            val formData = formData {
                if (name != null)
                    append("name", name)
                if (description != null)
                    append("description", description)
                // The icon part is always labelled image/png with the file name icon.png, whatever
                // the format of the local file.
                append("iconFile", bytes, headers = HeadersBuilder().apply {
                    append(HttpHeaders.ContentType, "image/png")
                    append(HttpHeaders.ContentDisposition, "filename=icon.png")
                }.build())
            }
            // The multipart body sets its own content type, so this branch sets no JSON content
            // type. It also adds no request-id header.
            this.authClient.request {
                method = HttpMethod.Post
                setBody(MultiPartFormDataContent(formData))
                url("$mobileContentBaseUrl/sounds/custom/$soundId")
            }
        } else {
            this.authClient.request {
                url("$mobileContentBaseUrl/sounds/custom/$soundId")
                contentType(ContentType.Application.Json)
                headers {
                    append("request-id", Uuid.random().toString())
                }
                // In the JSON branch, null values for name and description are passed into the
                // request object as they are. The third constructor argument is always null here.
                setBody(ModifyCustomSoundRequest(name, description = description, null))
                method = HttpMethod.Post
            }
        }

        return if (response.status == HttpStatusCode.NoContent) {
            true
        } else {
            val error = response.bodyAsText()
            VMLog.e(TAG, "Error = $error")
            throw HttpApiException.HttpError(response.status.value, error)
        }
    }

    /**
     * Uploads a sound's audio file as multipart data. The sound must already exist on the server,
     * for example one created through createCustomSoundInCustomSoundboard.
     */
    override suspend fun uploadCustomSoundFile(
        soundId: String,
        filePath: Path
    ): Boolean {
        // A missing local file fails with a plain Exception before any network call is made.
        if (!localStorageManager.fileSystem.exists(filePath)) {
            VMLog.e(TAG, "File $filePath does not exists.")
            throw Exception("File $filePath does not exists.")
        }
        val bytes = localStorageManager.fileSystem.openReadOnly(filePath).use { handle ->
            handle.source().buffer().use { it.readByteArray() }
        }
        val formData = formData {
            append("file", bytes, headers = HeadersBuilder().apply {
                append(HttpHeaders.ContentType, "audio/ogg")
                // Each upload uses a fresh random 32-character name with an .ogg extension, and
                // the part is always declared as audio/ogg.
                append(HttpHeaders.ContentDisposition, "filename=${Random.nextString(32)}.ogg")
            }.build())
        }
        val response = this.authClient.request {
            method = HttpMethod.Post
            setBody(MultiPartFormDataContent(formData))
            url("$mobileContentBaseUrl/sounds/custom/$soundId/audio")
        }
        // Only 204 is success. Any other status is thrown as HttpError with the response text.
        return if (response.status == HttpStatusCode.NoContent) {
            true
        } else {
            val error = response.bodyAsText()
            VMLog.e(TAG, "Error = $error")
            throw HttpApiException.HttpError(response.status.value, error)
        }
    }

    /**
     * Links an existing resource into a custom soundboard with a PUT. A 404 throws here, unlike
     * deleteCustomSoundboard where 404 returns false.
     */
    override suspend fun addResourceToCustomSoundboard(soundboardId: String, resourceId: String): Boolean {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom/$soundboardId/resources/$resourceId")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Put
        }
        return when (response.status) {
            HttpStatusCode.NoContent -> {
                true
            }
            HttpStatusCode.NotFound -> {
                throw HttpApiException.HttpError(response.status.value, "Not found")
            }
            // A 422 response means the free-user limit was reached.
            HttpStatusCode.UnprocessableEntity -> {
                throw HttpApiException.SyravanAPIException.FreeUserLimitException
            }
            else -> {
                val errorBody = response.bodyAsText()
                VMLog.e(TAG, "Error = $errorBody")
                throw HttpApiException.HttpError(response.status.value, errorBody)
            }
        }
    }

    /**
     * Unlinks a resource from a custom soundboard. A 404 throws, and there is no separate 422
     * case, so that code becomes a generic HttpError.
     */
    override suspend fun removeResourceFromCustomSoundboard(soundboardId: String, resourceId: String): Boolean {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom/$soundboardId/resources/$resourceId")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Delete
        }
        return when (response.status) {
            HttpStatusCode.NoContent -> {
                true
            }
            HttpStatusCode.NotFound -> {
                throw HttpApiException.HttpError(response.status.value, "Not found")
            }
            else -> {
                val errorBody = response.bodyAsText()
                VMLog.e(TAG, "Error = $errorBody")
                throw HttpApiException.HttpError(response.status.value, errorBody)
            }
        }
    }

    /**
     * Asks the server to import a sound from the given audio and icon paths into a collection, and
     * returns the new sound id. Only 201 counts as success.
     */
    override suspend fun importSoundFromURL(
        collectionId: String,
        description: String,
        name: String,
        audioPath: String,
        iconPath: String
    ): String {
        val response = this.authClient.request {
            url("${mobileContentBaseUrl}/collections/custom/$collectionId/sounds/import")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            setBody(ImportSoundFromURLRequest(description, name, audioPath, iconPath))
            // The import is sent as a PATCH, and the request fields follow the same order as this
            // method's parameters after collectionId.
            method = HttpMethod.Patch
        }
        return when (response.status) {
            HttpStatusCode.Created -> {
                try {
                    val body = response.body<CreateCustomSoundInCustomSoundboardResponse>()
                    body.id
                } catch (e: Exception) {
                    VMLog.e(TAG, "Cannot deserialize $e -> ${response.bodyAsText()}")
                    throw HttpApiException.CannotDeserialize
                }
            }
            HttpStatusCode.UnprocessableEntity -> {
                throw HttpApiException.SyravanAPIException.FreeUserLimitException
            }
            else -> {
                val errorBody = response.bodyAsText()
                VMLog.e(TAG, "Error = $errorBody")
                throw HttpApiException.HttpError(response.status.value, errorBody)
            }
        }
    }

    /**
     * Fetches a user's account and maps it to VMUser. The id comes from the argument, not from the
     * response body.
     */
    override suspend fun getUser(userId: String): VMUser {
        val response = this.authClient.request {
            url("${accountsBaseUrl}/users/$userId")
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", Uuid.random().toString())
            }
            method = HttpMethod.Get
        }
        if (response.status != HttpStatusCode.OK) {
            val errorBody = response.bodyAsText()
            VMLog.e(TAG, "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        } else {
            val body = response.body<GetUserResponse>()
            return VMUser(
                userId,
                body.email,
                body.name,
                body.nickName,
                when (body.subscription.subscriptionType) {
                    GetUserResponse.Subscription.SubscriptionType.Free -> VMLicenseType.Free
                    GetUserResponse.Subscription.SubscriptionType.Pro -> VMLicenseType.Pro
                },
                body.createdAt
            )
        }
    }

    /**
     * Both lists start empty and are replaced only by getAllResources. Until that call gets past
     * parsing, readers see empty lists.
     */
    override var allSyravanVoices: List<VMVoice> = listOf()
    /**
     * Holds the de-duplicated categories of the cached voices and is rebuilt together with the
     * voice list.
     */
    override var allSyravanVoicesCategories: List<VoiceCategory> = listOf()
}

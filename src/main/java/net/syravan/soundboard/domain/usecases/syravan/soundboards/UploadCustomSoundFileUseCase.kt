/*
 * Uploads a local file, given as an okio Path, for an existing custom sound by passing soundId and
 * filePath to the repository inside ConnectionErrorHandlerUseCase.catchAndPropagate.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase
import okio.Path
import org.koin.core.annotation.Factory

@Factory
class UploadCustomSoundFileUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    /**
     * IOException is not declared here, unlike ModifyCustomSoundUseCase, which also takes an okio
     * Path.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(soundId: String, filePath: Path): Boolean {
        return conn.catchAndPropagate {
            repository.uploadCustomSoundFile(soundId, filePath)
        }
    }
}

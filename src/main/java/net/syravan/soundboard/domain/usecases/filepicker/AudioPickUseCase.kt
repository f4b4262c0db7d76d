package net.syravan.soundboard.domain.usecases.filepicker

import net.syravan.soundboard.domain.modules.filepicker.FilePickConfig
import net.syravan.soundboard.domain.modules.filepicker.FilePickResult
import net.syravan.soundboard.framework.filepicker.FilePickerManager
import okio.Path
import org.koin.core.annotation.Factory

/**
 * Limits the picker to MPEG, M4A and WAV audio types. The destination is passed as the path's
 * string form.
 */
@Factory
class AudioPickUseCase(private val filePickerManager: FilePickerManager) {

    /**
     * Picks an audio file and returns the chosen path or notifies failure.
     * @param outputPath the destination path where the file will be written.
     * @return [FilePickResult]
     */
    suspend operator fun invoke(outputPath: Path): FilePickResult = filePickerManager.pickFile(
        FilePickConfig(
            mimeTypes = listOf("audio/mpeg", "audio/x-m4a", "audio/x-wav"),
            outputPath = outputPath.toString()
        )
    )
}

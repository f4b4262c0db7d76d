package net.syravan.soundboard.domain.usecases.filepicker

import net.syravan.soundboard.domain.modules.filepicker.FilePickConfig
import net.syravan.soundboard.domain.modules.filepicker.FilePickResult
import net.syravan.soundboard.framework.filepicker.FilePickerManager
import okio.Path
import org.koin.core.annotation.Factory

/**
 * Uses pickPhoto rather than pickFile and limits it to JPEG and PNG types. The destination is
 * passed as the path's string form.
 */
@Factory
class ImagePickUseCase(private val filePickerManager: FilePickerManager) {

    /**
     * Picks an Image file and returns the path of the chosen file or notify the failure.
     * @param outputPath the destination path where the file will be written.
     * @return [FilePickResult]
     */suspend operator fun invoke(outputPath: Path): FilePickResult = filePickerManager.pickPhoto(
        FilePickConfig(
            mimeTypes = listOf("image/jpeg", "image/x-png", "image/png"),
            outputPath = outputPath.toString()
        )
    )
}

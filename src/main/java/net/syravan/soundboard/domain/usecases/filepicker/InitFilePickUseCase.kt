/*
 * Initializes the injected FilePickerManager and returns its Boolean result unchanged, adding no
 * checks or state of its own.
 */
package net.syravan.soundboard.domain.usecases.filepicker

import net.syravan.soundboard.framework.filepicker.FilePickerManager
import org.koin.core.annotation.Factory

@Factory
class InitFilePickUseCase(private val filePickerManager: FilePickerManager) {

    operator fun invoke(): Boolean{
        return filePickerManager.initialize()
    }
}

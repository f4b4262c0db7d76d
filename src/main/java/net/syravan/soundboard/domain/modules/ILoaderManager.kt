/*
 * Contract for a loader overlay. It is shown with a LoaderConfig, hidden, given nullable progress,
 * and observed through a nullable current config flow.
 */
package net.syravan.soundboard.domain.modules

import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.presentation.common.flow.CStateFlow

interface ILoaderManager {
    val current: CStateFlow<LoaderConfig?>
    fun show(config: LoaderConfig): Boolean
    fun hide(): Boolean
    fun setProgress(progress: LoaderProgress?): Boolean
    fun isVisible(): Boolean
}

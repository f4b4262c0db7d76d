/*
 * Sets up Lokalise's language once per instance: English becomes the fallback, the platform locale
 * is read, and the first language key matching it exactly or as a prefix becomes current.
 */
package net.syravan.soundboard.domain.usecases.localization

import kotlinx.atomicfu.atomic
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import org.koin.core.annotation.Factory

@Factory
class InitLocalizationUseCase(
    private val platformTools: IPlatformTools
) {
    private var initialized = atomic(false)
    operator fun invoke(): Boolean {
        // getAndSet flips the flag and returns its old value in one step, so among callers on this
        // instance only the first runs setup; later calls log a warning and still return true.
        if (initialized.getAndSet(true)) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }
        Lokalise.fallbackLang = defaultLanguage
        val currentLocale = platformTools.currentLocale.let {
            // es_419 is mapped to es_US before any matching.
            if (it == "es_419") "es_US" else it
        }
        VMLog.d(TAG, "locale = $currentLocale")
        val languages = Lokalise.keys.entries.map { it.key }
        VMLog.d(TAG, "languages = $languages")
        // An exact, case-insensitive match wins; otherwise the first key the locale starts with,
        // so "pt_BR" picks "pt" when no "pt_BR" key exists; with no match the value assigned is
        // null.
        Lokalise.currentLang =
            languages.firstOrNull { it.equals(currentLocale, ignoreCase = true) }
                ?: languages.firstOrNull { currentLocale.startsWith(it, ignoreCase = true) }
        VMLog.d(TAG, "Lokalise.currentLang = ${Lokalise.currentLang}")
        return true
    }

    companion object {
        private const val TAG = "InitLocalizationUseCase"
        private const val defaultLanguage = "en"
    }
}

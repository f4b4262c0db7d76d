package net.syravan.lokalise

/**
 * Holds the translation tables keyed by language code. All lookups go through getCurrentKeys, so
 * the language properties below decide which table every getter reads.
 */
object Lokalise {
    var currentLang: String? = null
        set(newLang) {
            if (keys.containsKey(newLang)) {
                field = newLang
            }
        }
    var fallbackLang: String? = null
        set(newLang) {
            if (keys.containsKey(newLang)) {
                field = newLang
            }
        }

    /**
     * These run when the object is first initialised. If any one code is absent from keys, `!!`
     * throws there, and every later access to Lokalise fails, not just access to that language.
     */
    val de: Map<String, String> = keys["de"]!!

    val pt: Map<String, String> = keys["pt"]!!

    val en: Map<String, String> = keys["en"]!!

    val it: Map<String, String> = keys["it"]!!

    val en_GB: Map<String, String> = keys["en_GB"]!!

    val fr: Map<String, String> = keys["fr"]!!

    val es_US: Map<String, String> = keys["es_US"]!!

    val es: Map<String, String> = keys["es"]!!

    val ar: Map<String, String> = keys["ar"]!!

    fun getKeys(): Map<String, Map<String, String>> = keys

    /**
     * currentLang wins whenever it is non-null, and fallbackLang is read only when currentLang is
     * null. If both are null, `!!` throws. The fallback swaps in a whole table; it never fills
     * single keys missing from the current one.
     */
    fun getCurrentKeys(): Map<String, String> = keys[currentLang ?: fallbackLang!!]!!

    /**
     * Fills each %s, %d or %f from args in order. The letter does not check the argument type,
     * since every argument is written with toString(). Example: ("%s has %d of %d", "A", 3) gives
     * "A has 3 of %d". Placeholders left over after args run out stay as they are, and extra args
     * are ignored. Forms such as %5d or %% are not matched and pass through unchanged.
     */
    private fun formatString(format: String, vararg args: Any): String {
        // Shared across all matches of one call. This relies on replace calling the lambda once
        // per match, from left to right, so arguments are used in the order they appear.
        var index = 0
        val regex = Regex("%s|%d|%f")
        return regex.replace(format) { matchResult ->
            val match = matchResult.value
            when {
                match == "%s" && index < args.size -> args[index++].toString()
                match == "%d" && index < args.size -> args[index++].toString()
                match == "%f" && index < args.size -> args[index++].toString()
                else -> match
            }
        }
    }

    /**
     * Each getter reads its key from the table getCurrentKeys picks and throws through `!!` if
     * that table lacks the key. Every language table must therefore hold every key used here, or
     * only the languages that miss it will fail.
     */
    fun getVMKeyNotFoundDialogMessage(): String {
        return getCurrentKeys()["VMKeyNotFoundDialogMessage"]!!
    }

    fun getVMKeyNotFoundDialogNegativeButtonTitle(): String {
        return getCurrentKeys()["VMKeyNotFoundDialogNegativeButtonTitle"]!!
    }

    fun getVMKeyNotFoundDialogPositiveButtonTitle(): String {
        return getCurrentKeys()["VMKeyNotFoundDialogPositiveButtonTitle"]!!
    }

    fun getVMKeyNotFoundDialogTitle(): String {
        return getCurrentKeys()["VMKeyNotFoundDialogTitle"]!!
    }

    fun getAddSoundOptionRecord(): String {
        return getCurrentKeys()["addSoundOptionRecord"]!!
    }

    fun getAddSoundSheetTitle(): String {
        return getCurrentKeys()["addSoundSheetTitle"]!!
    }

    fun getAddSoundToSoundboardDialogSubtitle(): String {
        return getCurrentKeys()["addSoundToSoundboardDialogSubtitle"]!!
    }

    fun getAddSoundToSoundboardDialogTitle(): String {
        return getCurrentKeys()["addSoundToSoundboardDialogTitle"]!!
    }

    fun getAddToSoundboardButtonTitle(): String {
        return getCurrentKeys()["addToSoundboardButtonTitle"]!!
    }

    fun getAddVoiceToSoundboardDialogSubtitle(): String {
        return getCurrentKeys()["addVoiceToSoundboardDialogSubtitle"]!!
    }

    fun getAddVoiceToSoundboardDialogTitle(): String {
        return getCurrentKeys()["addVoiceToSoundboardDialogTitle"]!!
    }

    fun getAddingSoundToSoundboardLoader(): String {
        return getCurrentKeys()["addingSoundToSoundboardLoader"]!!
    }

    fun getAllVoicesSoundboardDescription(): String {
        return getCurrentKeys()["allVoicesSoundboardDescription"]!!
    }

    fun getAllVoicesSoundboardName(): String {
        return getCurrentKeys()["allVoicesSoundboardName"]!!
    }

    fun getAskReviewDialogMessage(): String {
        return getCurrentKeys()["askReviewDialogMessage"]!!
    }

    fun getAskReviewDialogNegativeButton(): String {
        return getCurrentKeys()["askReviewDialogNegativeButton"]!!
    }

    fun getAskReviewDialogPositiveButton(): String {
        return getCurrentKeys()["askReviewDialogPositiveButton"]!!
    }

    fun getAskReviewDialogTitle(): String {
        return getCurrentKeys()["askReviewDialogTitle"]!!
    }

    fun getAudioSettingsSheetMicrophoneSensitivity(): String {
        return getCurrentKeys()["audioSettingsSheetMicrophoneSensitivity"]!!
    }

    fun getAudioSettingsSheetPerformanceQuality(): String {
        return getCurrentKeys()["audioSettingsSheetPerformanceQuality"]!!
    }

    fun getAudioSettingsSheetPerformanceQualityAuto(): String {
        return getCurrentKeys()["audioSettingsSheetPerformanceQualityAuto"]!!
    }

    fun getAudioSettingsSheetPerformanceQualityHigh(): String {
        return getCurrentKeys()["audioSettingsSheetPerformanceQualityHigh"]!!
    }

    fun getAudioSettingsSheetPerformanceQualityLow(): String {
        return getCurrentKeys()["audioSettingsSheetPerformanceQualityLow"]!!
    }

    fun getAudioSettingsSheetPerformanceQualityMedium(): String {
        return getCurrentKeys()["audioSettingsSheetPerformanceQualityMedium"]!!
    }

    fun getAudioSettingsSheetSoundsVolume(): String {
        return getCurrentKeys()["audioSettingsSheetSoundsVolume"]!!
    }

    fun getCommonDialogAccept(): String {
        return getCurrentKeys()["commonDialogAccept"]!!
    }

    fun getCommonErrorDialogTitle(): String {
        return getCurrentKeys()["commonErrorDialogTitle"]!!
    }

    fun getCommunitySearchScreenTitle(): String {
        return getCurrentKeys()["communitySearchScreenTitle"]!!
    }

    fun getConnectionGenericErrorDialogMessage(): String {
        return getCurrentKeys()["connectionGenericErrorDialogMessage"]!!
    }

    fun getConnectionGenericErrorDialogTitle(): String {
        return getCurrentKeys()["connectionGenericErrorDialogTitle"]!!
    }

    fun getControllerConnectToLastDialogMessage(): String {
        return getCurrentKeys()["controllerConnectToLastDialogMessage"]!!
    }

    fun getControllerConnectToLastDialogNegativeButton(): String {
        return getCurrentKeys()["controllerConnectToLastDialogNegativeButton"]!!
    }

    fun getControllerConnectToLastDialogPositiveButton(): String {
        return getCurrentKeys()["controllerConnectToLastDialogPositiveButton"]!!
    }

    fun getControllerConnectToLastDialogTitle(): String {
        return getCurrentKeys()["controllerConnectToLastDialogTitle"]!!
    }

    fun getControllerConnectingLoaderButtonText(): String {
        return getCurrentKeys()["controllerConnectingLoaderButtonText"]!!
    }

    fun getControllerConnectingLoaderTitle(): String {
        return getCurrentKeys()["controllerConnectingLoaderTitle"]!!
    }

    fun getControllerConnectionErrorInvalidVersionDialogMessage(): String {
        return getCurrentKeys()["controllerConnectionErrorInvalidVersionDialogMessage"]!!
    }

    fun getControllerConnectionErrorInvalidVersionDialogNegativeButton(): String {
        return getCurrentKeys()["controllerConnectionErrorInvalidVersionDialogNegativeButton"]!!
    }

    fun getControllerConnectionErrorInvalidVersionDialogTitle(): String {
        return getCurrentKeys()["controllerConnectionErrorInvalidVersionDialogTitle"]!!
    }

    fun getControllerConnectionErrorNetworkMismatchDialogMessage(): String {
        return getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogMessage"]!!
    }

    fun getControllerConnectionErrorNetworkMismatchDialogNegativeButton(): String {
        return getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogNegativeButton"]!!
    }

    fun getControllerConnectionErrorNetworkMismatchDialogPositiveButton(): String {
        return getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogPositiveButton"]!!
    }

    fun getControllerConnectionErrorNetworkMismatchDialogTitle(): String {
        return getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogTitle"]!!
    }

    fun getControllerConnectionErrorTimeoutDialogMessage(): String {
        return getCurrentKeys()["controllerConnectionErrorTimeoutDialogMessage"]!!
    }

    fun getControllerConnectionErrorTimeoutDialogNegativeButton(): String {
        return getCurrentKeys()["controllerConnectionErrorTimeoutDialogNegativeButton"]!!
    }

    fun getControllerConnectionErrorTimeoutDialogPositiveButton(): String {
        return getCurrentKeys()["controllerConnectionErrorTimeoutDialogPositiveButton"]!!
    }

    fun getControllerConnectionErrorTimeoutDialogTitle(): String {
        return getCurrentKeys()["controllerConnectionErrorTimeoutDialogTitle"]!!
    }

    fun getControllerConnectionErrorUnknownDialogMessage(): String {
        return getCurrentKeys()["controllerConnectionErrorUnknownDialogMessage"]!!
    }

    fun getControllerConnectionErrorUnknownDialogNegativeButton(): String {
        return getCurrentKeys()["controllerConnectionErrorUnknownDialogNegativeButton"]!!
    }

    fun getControllerConnectionErrorUnknownDialogPositiveButton(): String {
        return getCurrentKeys()["controllerConnectionErrorUnknownDialogPositiveButton"]!!
    }

    fun getControllerConnectionErrorUnknownDialogTitle(): String {
        return getCurrentKeys()["controllerConnectionErrorUnknownDialogTitle"]!!
    }

    fun getControllerConnectionErrorWifiOffDialogMessage(): String {
        return getCurrentKeys()["controllerConnectionErrorWifiOffDialogMessage"]!!
    }

    fun getControllerConnectionErrorWifiOffDialogNegativeButton(): String {
        return getCurrentKeys()["controllerConnectionErrorWifiOffDialogNegativeButton"]!!
    }

    fun getControllerConnectionErrorWifiOffDialogPositiveButton(): String {
        return getCurrentKeys()["controllerConnectionErrorWifiOffDialogPositiveButton"]!!
    }

    fun getControllerConnectionErrorWifiOffDialogTitle(): String {
        return getCurrentKeys()["controllerConnectionErrorWifiOffDialogTitle"]!!
    }

    fun getControllerConnectionGuideScreenButtonText(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenButtonText"]!!
    }

    fun getControllerConnectionGuideScreenHeader(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenHeader"]!!
    }

    fun getControllerConnectionGuideScreenHowTo(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenHowTo"]!!
    }

    /**
     * Text1 to Text5 are separate keys, not one indexed list, so adding a step means adding both a
     * key to every table and a getter.
     */
    fun getControllerConnectionGuideScreenText1(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenText1"]!!
    }

    fun getControllerConnectionGuideScreenText2(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenText2"]!!
    }

    fun getControllerConnectionGuideScreenText3(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenText3"]!!
    }

    fun getControllerConnectionGuideScreenText4(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenText4"]!!
    }

    fun getControllerConnectionGuideScreenText5(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenText5"]!!
    }

    fun getControllerConnectionGuideScreenTitle(): String {
        return getCurrentKeys()["controllerConnectionGuideScreenTitle"]!!
    }

    fun getControllerDisconnectDialogMessage(): String {
        return getCurrentKeys()["controllerDisconnectDialogMessage"]!!
    }

    fun getControllerDisconnectDialogNegativeButton(): String {
        return getCurrentKeys()["controllerDisconnectDialogNegativeButton"]!!
    }

    fun getControllerDisconnectDialogPositiveButton(): String {
        return getCurrentKeys()["controllerDisconnectDialogPositiveButton"]!!
    }

    fun getControllerDisconnectDialogTitle(): String {
        return getCurrentKeys()["controllerDisconnectDialogTitle"]!!
    }

    fun getControllerDisconnectingLoaderTitle(): String {
        return getCurrentKeys()["controllerDisconnectingLoaderTitle"]!!
    }

    fun getControllerLoaderCheckingTitle(): String {
        return getCurrentKeys()["controllerLoaderCheckingTitle"]!!
    }

    fun getControllerLoaderConnectingTitle(): String {
        return getCurrentKeys()["controllerLoaderConnectingTitle"]!!
    }

}

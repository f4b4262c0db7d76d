/*
 * Turns language codes into UI text. keys holds one string table per language code. currentLang
 * and fallbackLang pick a code, getCurrentKeys turns that code into one table, and each accessor
 * reads one fixed key from that table. The function accessors also pass the table text and their
 * String arguments through formatString. Both language properties live on a single object, so
 * setting one changes every later read from anywhere in the program. One of them must be set
 * before the first accessor is read. The nine per-language fields are read once, when the object
 * is first initialized.
 */
package net.syravan.lokalise

/**
 * Holds the translation tables keyed by language code. All lookups go through getCurrentKeys, so
 * the language properties below decide which table every accessor reads.
 */
object Lokalise {
    /**
     * Starts as null, and the initializer writes the backing field without going through the
     * setter. Whenever this is non-null it takes priority over fallbackLang, so fallbackLang plays
     * no part in lookups while a current language is stored.
     */
    var currentLang: String? = null
        set(newLang) {
            // A code that keys does not contain is dropped without any error, and the previous
            // value stays. For example, setting "xx" while "fr" is stored leaves "fr" in place. A
            // caller that needs to know whether the switch happened must read the property back.
            if (keys.containsKey(newLang)) {
                field = newLang
            }
        }
    /**
     * getCurrentKeys reads this only while currentLang is null. It is a fallback for the whole
     * table, not for single keys: a key missing from the current table is never looked up here.
     * Its setter applies the same guard against keys as currentLang's setter.
     */
    var fallbackLang: String? = null
        set(newLang) {
            if (keys.containsKey(newLang)) {
                field = newLang
            }
        }

    /**
     * Captures the table that keys returns while the object initializes. Because the lookup is
     * forced with !!, a set of tables without "de" makes the first use of Lokalise throw during
     * initialization, not at a later lookup. The same holds for each of the nine language fields.
     * Properties initialize in the order written, so these run after the two language properties.
     */
    val de: Map<String, String> = keys["de"]!!

    val pt: Map<String, String> = keys["pt"]!!

    val en: Map<String, String> = keys["en"]!!

    val it: Map<String, String> = keys["it"]!!

    /**
     * Codes are matched as exact strings, so this table must be stored under "en_GB" with an
     * underscore. The values given to currentLang and fallbackLang must use the same spelling,
     * because "en-GB" would fail the setter guard.
     */
    val en_GB: Map<String, String> = keys["en_GB"]!!

    val fr: Map<String, String> = keys["fr"]!!

    /**
     * es_US and es are looked up on their own. Nothing here falls back from a regional table to
     * its base table, so es_US has to carry every key that is read while it is selected.
     */
    val es_US: Map<String, String> = keys["es_US"]!!

    val es: Map<String, String> = keys["es"]!!

    /**
     * getCurrentKeys and the accessors never read these nine fields. They give direct access to
     * one language's table, whatever currentLang holds at that moment.
     */
    val ar: Map<String, String> = keys["ar"]!!

    /**
     * There is no backing field, so each read evaluates lokaliseKeys again. The setter guards and
     * getCurrentKeys therefore see the map as it is at call time. The nine fields above keep what
     * they read during initialization.
     */
    val keys: Map<String, Map<String, String>>
        get() = lokaliseKeys

    /**
     * Evaluates currentLang ?: fallbackLang!!. The !! binds tighter than ?:, so fallbackLang is
     * forced only when currentLang is null. With currentLang "fr" and fallbackLang "en" this
     * returns keys["fr"]. With currentLang null and fallbackLang "en" it returns keys["en"]. With
     * both null it throws NullPointerException, which is the state right after initialization. The
     * outer !! fails only if the chosen code is missing from keys now; the setters checked the
     * code only when it was stored.
     */
    fun getCurrentKeys(): Map<String, String> = keys[currentLang ?: fallbackLang!!]!!

    /**
     * Replaces each %s, %d or %f in format, from left to right, with the next argument's
     * toString(); which letter matched does not matter. For example, "%s of %s" with ("3", "20")
     * gives "3 of 20". Extra arguments are ignored. There is no width, precision, positional or
     * type handling, so a %d given "abc" inserts "abc".
     */
    private fun formatString(format: String, vararg args: Any): String {
        // Counts the arguments used so far. The lambda captures it and advances it only when a
        // specifier is replaced, so the nth replaced specifier takes args[n-1] whatever its
        // letter.
        var index = 0
        // Matches only a percent sign followed directly by s, d or f. Sequences such as "%5d" or
        // "%1$s" do not match and pass through unchanged. "%%s" is not an escape: its trailing
        // "%s" matches, which leaves one % before the argument. The Regex is built again on every
        // call.
        val regex = Regex("%s|%d|%f")
        // replace scans only the format text. The lambda's result is inserted literally and is not
        // scanned again, so an argument containing "%s" or "$" appears as written and does not use
        // up another argument.
        return regex.replace(format) { matchResult ->
            val match = matchResult.value
            // Every arm also tests index < args.size, so it never reads past the arguments. Once
            // they run out, each later specifier falls through to else and keeps its matched text:
            // "%s of %s" with only "3" gives "3 of %s".
            when {
                match == "%s" && index < args.size -> args[index++].toString()
                // %d inserts the argument's text as it is. Every caller in this object passes
                // Strings, so any number formatting must happen before the call.
                match == "%d" && index < args.size -> args[index++].toString()
                // %f is handled the same way, so there is no default of six decimals. The three
                // arms differ only in the literal they compare against.
                match == "%f" && index < args.size -> args[index++].toString()
                else -> match
            }
        }
    }

    /**
     * Each accessor reads its key from the table getCurrentKeys picks and throws through `!!` if
     * that table lacks the key. Every language table must therefore hold every key used here, or
     * only the languages that miss it will fail.
     */
    val vMKeyNotFoundDialogMessage: String
        get() = getCurrentKeys()["VMKeyNotFoundDialogMessage"]!!

    /**
     * Each accessor runs its lookup on every read. Switching currentLang changes the next value
     * read, but not Strings already handed out, so text that has been kept must be read again
     * after a language change. The key string here starts with an uppercase V while the property
     * starts lowercase. Lookups are case-sensitive, so each table must hold the key string, not
     * the property name.
     */
    val vMKeyNotFoundDialogNegativeButtonTitle: String
        get() = getCurrentKeys()["VMKeyNotFoundDialogNegativeButtonTitle"]!!

    val vMKeyNotFoundDialogPositiveButtonTitle: String
        get() = getCurrentKeys()["VMKeyNotFoundDialogPositiveButtonTitle"]!!

    val vMKeyNotFoundDialogTitle: String
        get() = getCurrentKeys()["VMKeyNotFoundDialogTitle"]!!

    val addSoundOptionRecord: String
        get() = getCurrentKeys()["addSoundOptionRecord"]!!

    val addSoundSheetTitle: String
        get() = getCurrentKeys()["addSoundSheetTitle"]!!

    val addSoundToSoundboardDialogSubtitle: String
        get() = getCurrentKeys()["addSoundToSoundboardDialogSubtitle"]!!

    val addSoundToSoundboardDialogTitle: String
        get() = getCurrentKeys()["addSoundToSoundboardDialogTitle"]!!

    val addToSoundboardButtonTitle: String
        get() = getCurrentKeys()["addToSoundboardButtonTitle"]!!

    val addVoiceToSoundboardDialogSubtitle: String
        get() = getCurrentKeys()["addVoiceToSoundboardDialogSubtitle"]!!

    val addVoiceToSoundboardDialogTitle: String
        get() = getCurrentKeys()["addVoiceToSoundboardDialogTitle"]!!

    val addingSoundToSoundboardLoader: String
        get() = getCurrentKeys()["addingSoundToSoundboardLoader"]!!

    val allVoicesSoundboardDescription: String
        get() = getCurrentKeys()["allVoicesSoundboardDescription"]!!

    val allVoicesSoundboardName: String
        get() = getCurrentKeys()["allVoicesSoundboardName"]!!

    val askReviewDialogMessage: String
        get() = getCurrentKeys()["askReviewDialogMessage"]!!

    val askReviewDialogNegativeButton: String
        get() = getCurrentKeys()["askReviewDialogNegativeButton"]!!

    val askReviewDialogPositiveButton: String
        get() = getCurrentKeys()["askReviewDialogPositiveButton"]!!

    val askReviewDialogTitle: String
        get() = getCurrentKeys()["askReviewDialogTitle"]!!

    val audioSettingsSheetMicrophoneSensitivity: String
        get() = getCurrentKeys()["audioSettingsSheetMicrophoneSensitivity"]!!

    val audioSettingsSheetPerformanceQuality: String
        get() = getCurrentKeys()["audioSettingsSheetPerformanceQuality"]!!

    /**
     * Auto, High, Low and Medium are four separate keys. Nothing here maps a quality setting to
     * its label, so the caller chooses which accessor to read.
     */
    val audioSettingsSheetPerformanceQualityAuto: String
        get() = getCurrentKeys()["audioSettingsSheetPerformanceQualityAuto"]!!

    val audioSettingsSheetPerformanceQualityHigh: String
        get() = getCurrentKeys()["audioSettingsSheetPerformanceQualityHigh"]!!

    val audioSettingsSheetPerformanceQualityLow: String
        get() = getCurrentKeys()["audioSettingsSheetPerformanceQualityLow"]!!

    val audioSettingsSheetPerformanceQualityMedium: String
        get() = getCurrentKeys()["audioSettingsSheetPerformanceQualityMedium"]!!

    val audioSettingsSheetSoundsVolume: String
        get() = getCurrentKeys()["audioSettingsSheetSoundsVolume"]!!

    /**
     * This key is separate from dialogAccept further down. The two are looked up on their own, so
     * a table needs both keys wherever both accessors are read, even if the texts are the same.
     */
    val commonDialogAccept: String
        get() = getCurrentKeys()["commonDialogAccept"]!!

    /**
     * Like the accept labels, this is a different key from dialogErrorTitle, and the two can hold
     * different text in the same language.
     */
    val commonErrorDialogTitle: String
        get() = getCurrentKeys()["commonErrorDialogTitle"]!!

    val communitySearchScreenTitle: String
        get() = getCurrentKeys()["communitySearchScreenTitle"]!!

    val connectionGenericErrorDialogMessage: String
        get() = getCurrentKeys()["connectionGenericErrorDialogMessage"]!!

    val connectionGenericErrorDialogTitle: String
        get() = getCurrentKeys()["connectionGenericErrorDialogTitle"]!!

    val controllerConnectToLastDialogMessage: String
        get() = getCurrentKeys()["controllerConnectToLastDialogMessage"]!!

    val controllerConnectToLastDialogNegativeButton: String
        get() = getCurrentKeys()["controllerConnectToLastDialogNegativeButton"]!!

    val controllerConnectToLastDialogPositiveButton: String
        get() = getCurrentKeys()["controllerConnectToLastDialogPositiveButton"]!!

    val controllerConnectToLastDialogTitle: String
        get() = getCurrentKeys()["controllerConnectToLastDialogTitle"]!!

    val controllerConnectingLoaderButtonText: String
        get() = getCurrentKeys()["controllerConnectingLoaderButtonText"]!!

    val controllerConnectingLoaderTitle: String
        get() = getCurrentKeys()["controllerConnectingLoaderTitle"]!!

    /**
     * Each kind of connection error (InvalidVersion, NetworkMismatch, Timeout, Unknown, WifiOff)
     * has its own set of title, message and button keys. Adding a kind means adding keys to the
     * language tables and writing matching accessors by hand.
     */
    val controllerConnectionErrorInvalidVersionDialogMessage: String
        get() = getCurrentKeys()["controllerConnectionErrorInvalidVersionDialogMessage"]!!

    val controllerConnectionErrorInvalidVersionDialogNegativeButton: String
        get() = getCurrentKeys()["controllerConnectionErrorInvalidVersionDialogNegativeButton"]!!

    val controllerConnectionErrorInvalidVersionDialogTitle: String
        get() = getCurrentKeys()["controllerConnectionErrorInvalidVersionDialogTitle"]!!

    val controllerConnectionErrorNetworkMismatchDialogMessage: String
        get() = getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogMessage"]!!

    val controllerConnectionErrorNetworkMismatchDialogNegativeButton: String
        get() = getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogNegativeButton"]!!

    val controllerConnectionErrorNetworkMismatchDialogPositiveButton: String
        get() = getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogPositiveButton"]!!

    val controllerConnectionErrorNetworkMismatchDialogTitle: String
        get() = getCurrentKeys()["controllerConnectionErrorNetworkMismatchDialogTitle"]!!

    val controllerConnectionErrorTimeoutDialogMessage: String
        get() = getCurrentKeys()["controllerConnectionErrorTimeoutDialogMessage"]!!

    val controllerConnectionErrorTimeoutDialogNegativeButton: String
        get() = getCurrentKeys()["controllerConnectionErrorTimeoutDialogNegativeButton"]!!

    val controllerConnectionErrorTimeoutDialogPositiveButton: String
        get() = getCurrentKeys()["controllerConnectionErrorTimeoutDialogPositiveButton"]!!

    val controllerConnectionErrorTimeoutDialogTitle: String
        get() = getCurrentKeys()["controllerConnectionErrorTimeoutDialogTitle"]!!

    val controllerConnectionErrorUnknownDialogMessage: String
        get() = getCurrentKeys()["controllerConnectionErrorUnknownDialogMessage"]!!

    val controllerConnectionErrorUnknownDialogNegativeButton: String
        get() = getCurrentKeys()["controllerConnectionErrorUnknownDialogNegativeButton"]!!

    val controllerConnectionErrorUnknownDialogPositiveButton: String
        get() = getCurrentKeys()["controllerConnectionErrorUnknownDialogPositiveButton"]!!

    val controllerConnectionErrorUnknownDialogTitle: String
        get() = getCurrentKeys()["controllerConnectionErrorUnknownDialogTitle"]!!

    val controllerConnectionErrorWifiOffDialogMessage: String
        get() = getCurrentKeys()["controllerConnectionErrorWifiOffDialogMessage"]!!

    val controllerConnectionErrorWifiOffDialogNegativeButton: String
        get() = getCurrentKeys()["controllerConnectionErrorWifiOffDialogNegativeButton"]!!

    val controllerConnectionErrorWifiOffDialogPositiveButton: String
        get() = getCurrentKeys()["controllerConnectionErrorWifiOffDialogPositiveButton"]!!

    val controllerConnectionErrorWifiOffDialogTitle: String
        get() = getCurrentKeys()["controllerConnectionErrorWifiOffDialogTitle"]!!

    val controllerConnectionGuideScreenButtonText: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenButtonText"]!!

    val controllerConnectionGuideScreenHeader: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenHeader"]!!

    val controllerConnectionGuideScreenHowTo: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenHowTo"]!!

    /**
     * Text1 to Text5 are separate keys, not one indexed list, so adding a step means adding both a
     * key to every table and an accessor.
     */
    val controllerConnectionGuideScreenText1: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenText1"]!!

    val controllerConnectionGuideScreenText2: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenText2"]!!

    val controllerConnectionGuideScreenText3: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenText3"]!!

    val controllerConnectionGuideScreenText4: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenText4"]!!

    val controllerConnectionGuideScreenText5: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenText5"]!!

    val controllerConnectionGuideScreenTitle: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenTitle"]!!

    val controllerDisconnectDialogMessage: String
        get() = getCurrentKeys()["controllerDisconnectDialogMessage"]!!

    val controllerDisconnectDialogNegativeButton: String
        get() = getCurrentKeys()["controllerDisconnectDialogNegativeButton"]!!

    val controllerDisconnectDialogPositiveButton: String
        get() = getCurrentKeys()["controllerDisconnectDialogPositiveButton"]!!

    val controllerDisconnectDialogTitle: String
        get() = getCurrentKeys()["controllerDisconnectDialogTitle"]!!

    val controllerDisconnectingLoaderTitle: String
        get() = getCurrentKeys()["controllerDisconnectingLoaderTitle"]!!

    val controllerLoaderCheckingTitle: String
        get() = getCurrentKeys()["controllerLoaderCheckingTitle"]!!

    val controllerLoaderConnectingTitle: String
        get() = getCurrentKeys()["controllerLoaderConnectingTitle"]!!


    // Controller Screen
    val controllerScanCodeScreenTitle: String get() = getCurrentKeys()["controllerScanCodeScreenTitle"]!!
    /**
     * These one-line accessors behave exactly like the two-line ones above; only the layout
     * differs.
     */
    val controllerScanCodeScreenHeader: String get() = getCurrentKeys()["controllerScanCodeScreenHeader"]!!
    /**
     * The Android and IOS variants are separate keys in the same tables, and nothing here picks
     * between them, so the caller reads the one that fits its platform. A table only fails for a
     * key that is actually read while it is selected.
     */
    val controllerScanCodeScreenPermissionsTextAndroid: String get() = getCurrentKeys()["controllerScanCodeScreenPermissionsTextAndroid"]!!
    val controllerScanCodeScreenPermissionsTextIOS: String get() = getCurrentKeys()["controllerScanCodeScreenPermissionsTextIOS"]!!
    val controllerScanCodeStaySteadyToast: String get() = getCurrentKeys()["controllerScanCodeStaySteadyToast"]!!
    
    // Controller Scan Code Screen Dialogs
    val controllerScanCodeScreenCameraPermissionInfoDialogTitle: String get() = getCurrentKeys()["controllerScanCodeScreenCameraPermissionInfoDialogTitle"]!!
    /**
     * The camera and network permission dialogs below each read their own four keys. No text is
     * shared between the two dialogs even where the wording may match.
     */
    val controllerScanCodeScreenCameraPermissionInfoDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenCameraPermissionInfoDialogMessage"]!!
    val controllerScanCodeScreenCameraPermissionInfoDialogNegativeButton: String get() = getCurrentKeys()["controllerScanCodeScreenCameraPermissionInfoDialogNegativeButton"]!!
    val controllerScanCodeScreenCameraPermissionInfoDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenCameraPermissionInfoDialogPositiveButton"]!!
    
    val controllerScanCodeScreenNetworkPermissionInfoDialogTitle: String get() = getCurrentKeys()["controllerScanCodeScreenNetworkPermissionInfoDialogTitle"]!!
    val controllerScanCodeScreenNetworkPermissionInfoDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenNetworkPermissionInfoDialogMessage"]!!
    val controllerScanCodeScreenNetworkPermissionInfoDialogNegativeButton: String get() = getCurrentKeys()["controllerScanCodeScreenNetworkPermissionInfoDialogNegativeButton"]!!
    val controllerScanCodeScreenNetworkPermissionInfoDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenNetworkPermissionInfoDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorWifiOffDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenErrorWifiOffDialogMessage"]!!
    val controllerScanCodeScreenErrorWifiOffDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenErrorWifiOffDialogPositiveButton"]!!
    
    /**
     * The error dialogs below differ in which parts get their own key: some have a title, message
     * and button, others only a message and button. Each accessor that exists reads exactly one
     * key.
     */
    val controllerScanCodeScreenErrorCodeDialogTitle: String get() = getCurrentKeys()["controllerScanCodeScreenErrorCodeDialogTitle"]!!
    val controllerScanCodeScreenErrorCodeDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenErrorCodeDialogMessage"]!!
    val controllerScanCodeScreenErrorCodeDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenErrorCodeDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorCameraDialogTitle: String get() = getCurrentKeys()["controllerScanCodeScreenErrorCameraDialogTitle"]!!
    val controllerScanCodeScreenErrorCameraDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenErrorCameraDialogMessage"]!!
    val controllerScanCodeScreenErrorCameraDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenErrorCameraDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorNetworkMismatchDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenErrorNetworkMismatchDialogMessage"]!!
    val controllerScanCodeScreenErrorNetworkMismatchDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenErrorNetworkMismatchDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorInvalidCodeDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenErrorInvalidCodeDialogMessage"]!!
    val controllerScanCodeScreenErrorInvalidCodeDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenErrorInvalidCodeDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorConnectionDialogTitle: String get() = getCurrentKeys()["controllerScanCodeScreenErrorConnectionDialogTitle"]!!
    
    val controllerScanCodeScreenErrorGenericDialogMessage: String get() = getCurrentKeys()["controllerScanCodeScreenErrorGenericDialogMessage"]!!
    val controllerScanCodeScreenErrorGenericDialogPositiveButton: String get() = getCurrentKeys()["controllerScanCodeScreenErrorGenericDialogPositiveButton"]!!
    
    // Controller
    val controllerModeEnabledToast: String get() = getCurrentKeys()["controllerModeEnabledToast"]!!
    
    // Soundboard - Common Dialog
    val deleteSoundboardErrorDialogTitle: String get() = getCurrentKeys()["deleteSoundboardErrorDialogTitle"]!!
    val deleteSoundboardErrorDialogSubtitle: String get() = getCurrentKeys()["deleteSoundboardErrorDialogSubtitle"]!!
    
    // Soundboard - Create
    val createSoundboardScreenTitle: String get() = getCurrentKeys()["createSoundboardScreenTitle"]!!
    val createSoundboardNameTitle: String get() = getCurrentKeys()["createSoundboardNameTitle"]!!
    val createSoundboardNamePlaceholder: String get() = getCurrentKeys()["createSoundboardNamePlaceholder"]!!
    val createSoundboardCreateButton: String get() = getCurrentKeys()["createSoundboardCreateButton"]!!
    val createSoundboardLoadingCreate: String get() = getCurrentKeys()["createSoundboardLoadingCreate"]!!
    
    // Soundboard - Edit
    val editSoundboardScreenTitle: String get() = getCurrentKeys()["editSoundboardScreenTitle"]!!
    val editSoundboardNameTitle: String get() = getCurrentKeys()["editSoundboardNameTitle"]!!
    val editSoundboardNamePlaceholder: String get() = getCurrentKeys()["editSoundboardNamePlaceholder"]!!
    val editSoundboardNameTextfieldTitle: String get() = getCurrentKeys()["editSoundboardNameTextfieldTitle"]!!
    val editSoundboardLoadingUpdating: String get() = getCurrentKeys()["editSoundboardLoadingUpdating"]!!
    val editSoundboardSheetNameTitle: String get() = getCurrentKeys()["editSoundboardSheetNameTitle"]!!
    val editSoundboardSheetCantEditNameMessage: String get() = getCurrentKeys()["editSoundboardSheetCantEditNameMessage"]!!
    /**
     * Each accessor writes the property name and the key text separately. Renaming the key in a
     * table without changing the string here gives a null, and the !! throws.
     */
    val editSoundboardSheetOkButonTitle: String get() = getCurrentKeys()["editSoundboardSheetOkButonTitle"]!!
    
    // Soundboard - Delete
    val deleteSoundboardDialogTitle: String get() = getCurrentKeys()["deleteSoundboardDialogTitle"]!!
    val deleteSoundboardDialogMessage: String get() = getCurrentKeys()["deleteSoundboardDialogMessage"]!!
    val deleteSoundboardDialogPositiveButton: String get() = getCurrentKeys()["deleteSoundboardDialogPositiveButton"]!!
    
    // Sound - Copy
    val copyToSoundboardErrorDialogTitle: String get() = getCurrentKeys()["copyToSoundboardErrorDialogTitle"]!!
    val copyToSoundboardErrorDialogText: String get() = getCurrentKeys()["copyToSoundboardErrorDialogText"]!!
    
    // Edit Sounds
    val editSoundNameTextfieldTitle: String get() = getCurrentKeys()["editSoundNameTextfieldTitle"]!!
    val editSoundNameTextfieldPlaceholderTitle: String get() = getCurrentKeys()["editSoundNameTextfieldPlaceholderTitle"]!!
    /**
     * Both values are Strings and fill the first two specifiers of the table text, in that order.
     * A text such as "%d/%d" with current "12" and max "30" gives "12/30". Passing them the other
     * way round silently swaps the numbers, because formatString checks no types.
     */
    fun editSoundNameTextfieldCharacters(current: String, max: String): String {
        return formatString(getCurrentKeys()["editSoundNameTextfieldCharacters"]!!, current, max)
    }
    val editSoundThumbnailTitle: String get() = getCurrentKeys()["editSoundThumbnailTitle"]!!
    val editSoundLoadingCreating: String get() = getCurrentKeys()["editSoundLoadingCreating"]!!
    val editSoundLoadingUpdating: String get() = getCurrentKeys()["editSoundLoadingUpdating"]!!
    val editSoundScreenTitle: String get() = getCurrentKeys()["editSoundScreenTitle"]!!
    /**
     * editButtonSaveChanges and editSoundScreenSaveButton are two keys read on their own, so each
     * language can label the two buttons differently.
     */
    val editButtonSaveChanges: String get() = getCurrentKeys()["editButtonSaveChanges"]!!
    val editSoundScreenSaveButton: String get() = getCurrentKeys()["editSoundScreenSaveButton"]!!
    val editSoundScreenErrorSavingChanges: String get() = getCurrentKeys()["editSoundScreenErrorSavingChanges"]!!
    val editSoundScreenChangesSaved: String get() = getCurrentKeys()["editSoundScreenChangesSaved"]!!
    
    // Web Views and Unsaved Changes
    val dialogUnsavedChangesTitle: String get() = getCurrentKeys()["dialogUnsavedChangesTitle"]!!
    val dialogUnsavedChangesMessage: String get() = getCurrentKeys()["dialogUnsavedChangesMessage"]!!
    val dialogUnsavedChangesNegativeButton: String get() = getCurrentKeys()["dialogUnsavedChangesNegativeButton"]!!
    val dialogUnsavedChangesPositiveButton: String get() = getCurrentKeys()["dialogUnsavedChangesPositiveButton"]!!
    
    val giveFeedbackViewTitle: String get() = getCurrentKeys()["giveFeedbackViewTitle"]!!
    val downloadSyravanKeyWebViewTitle: String get() = getCurrentKeys()["downloadSyravanKeyWebViewTitle"]!!
    
    // Dialogs
    val dialogImportGenericError: String get() = getCurrentKeys()["dialogImportGenericError"]!!
    val dialogErrorTitle: String get() = getCurrentKeys()["dialogErrorTitle"]!!
    val dialogDismiss: String get() = getCurrentKeys()["dialogDismiss"]!!
    val dialogAccept: String get() = getCurrentKeys()["dialogAccept"]!!
    val dialogCancel: String get() = getCurrentKeys()["dialogCancel"]!!
    
    // External Source
    val externalSourceSheetTitlePC: String get() = getCurrentKeys()["externalSourceSheetTitlePC"]!!
    /**
     * The external-source texts come in PC and Console pairs. Nothing here chooses between them,
     * so the caller picks the accessor that matches its mode, and each table needs whichever keys
     * get read.
     */
    val externalSourceSheetTitleConsole: String get() = getCurrentKeys()["externalSourceSheetTitleConsole"]!!
    val externalSourceSheetMessagePC: String get() = getCurrentKeys()["externalSourceSheetMessagePC"]!!
    val externalSourceSheetMessageConsole: String get() = getCurrentKeys()["externalSourceSheetMessageConsole"]!!
    val externalSourceSheetSwitchPC: String get() = getCurrentKeys()["externalSourceSheetSwitchPC"]!!
    val externalSourceSheetSwitchConsole: String get() = getCurrentKeys()["externalSourceSheetSwitchConsole"]!!
    val externalSourceSheetPrimaryButtonPC: String get() = getCurrentKeys()["externalSourceSheetPrimaryButtonPC"]!!
    val externalSourceSheetPrimaryButtonConsole: String get() = getCurrentKeys()["externalSourceSheetPrimaryButtonConsole"]!!
    val externalSourceSheetSecondaryButtonPC: String get() = getCurrentKeys()["externalSourceSheetSecondaryButtonPC"]!!
    val externalSourceSheetSecondaryButtonConsole: String get() = getCurrentKeys()["externalSourceSheetSecondaryButtonConsole"]!!
    
    // Grid Init Error
    val gridInitErrorDialogTitle: String get() = getCurrentKeys()["gridInitErrorDialogTitle"]!!
    val gridInitErrorDialogMessage: String get() = getCurrentKeys()["gridInitErrorDialogMessage"]!!
    val gridInitErrorDialogButtonText: String get() = getCurrentKeys()["gridInitErrorDialogButtonText"]!!
    
    // Grid slots
    val gridGetMoreSlotsLabel: String get() = getCurrentKeys()["gridGetMoreSlotsLabel"]!!
    
    // Generic errors
    val genericError: String get() = getCurrentKeys()["genericError"]!!
    /**
     * This is a separate key from joinSharedSoundboardFreeUserLimitErrorDialogTitle below, so the
     * general message and the join dialog title are translated on their own.
     */
    val genericFreeUserLimitError: String get() = getCurrentKeys()["genericFreeUserLimitError"]!!

    val inviteToSoundboardInvitePeople: String
        get() = getCurrentKeys()["inviteToSoundboardInvitePeople"]!!

    val inviteToSoundboardFollowers: String
        get() = getCurrentKeys()["inviteToSoundboardFollowers"]!!

    val inviteToSoundboardExpireIn: String
        get() = getCurrentKeys()["inviteToSoundboardExpireIn"]!!

    val inviteToSoundboardShareInvite: String
        get() = getCurrentKeys()["inviteToSoundboardShareInvite"]!!

    val inviteToSoundboardInvitationText: String
        get() = getCurrentKeys()["inviteToSoundboardInvitationText"]!!

    val inviteToSoundboardCopiedToClipboard: String
        get() = getCurrentKeys()["inviteToSoundboardCopiedToClipboard"]!!

    val inviteToSoundboardCopyLink: String
        get() = getCurrentKeys()["inviteToSoundboardCopyLink"]!!

    val inviteToSoundboardRemoveFriend: String
        get() = getCurrentKeys()["inviteToSoundboardRemoveFriend"]!!

    val inviteToSoundboardErrorShareInvite: String
        get() = getCurrentKeys()["inviteToSoundboardErrorShareInvite"]!!

    val inviteToSoundboardErrorRemoveFollower: String
        get() = getCurrentKeys()["inviteToSoundboardErrorRemoveFollower"]!!

    val inviteToSoundboardErrorFetchFollowers: String
        get() = getCurrentKeys()["inviteToSoundboardErrorFetchFollowers"]!!

    /**
     * The name fills the first specifier of the table text. A % sequence inside the name is not
     * scanned again, because the regex runs only over the table text, so a name such as "100%s"
     * appears exactly as given.
     */
    fun inviteToSoundboardShareFirstSoundboard(soundboardName: String): String {
        // Like the plain accessors, this throws through !! if the selected table lacks the key.
        // That happens before formatString runs.
        val format = getCurrentKeys()["inviteToSoundboardShareFirstSoundboard"]!!
        return formatString(format, soundboardName)
    }


    val sampleScreenDialogRecordingErrorTitle: String
        get() = getCurrentKeys()["sampleScreenDialogRecordingErrorTitle"]!!

    val sampleScreenDialogRecordingErrorMessage: String
        get() = getCurrentKeys()["sampleScreenDialogRecordingErrorMessage"]!!

    val prepareModeEnabledToast: String
        get() = getCurrentKeys()["prepareModeEnabledToast"]!!

    val recordSheetTitle: String
        get() = getCurrentKeys()["recordSheetTitle"]!!

    val recordSheetInstructions: String
        get() = getCurrentKeys()["recordSheetInstructions"]!!

    /**
     * time is inserted exactly as passed. The caller formats it first (for example as "0:07"),
     * because formatString does no number or duration formatting.
     */
    fun recordSheetRecordingTime(time: String): String {
        val format = getCurrentKeys()["recordSheetRecordingTime"]!!
        return formatString(format, time)
    }

    val recordSheetInstructionsRecordingAgain: String
        get() = getCurrentKeys()["recordSheetInstructionsRecordingAgain"]!!

    val gridItemGetProLabel: String
        get() = getCurrentKeys()["gridItemGetProLabel"]!!

    val gridItemNewLabel: String
        get() = getCurrentKeys()["gridItemNewLabel"]!!

    val savingSoundToSoundboardLoader: String
        get() = getCurrentKeys()["savingSoundToSoundboardLoader"]!!

    val multipleSoundSelected_save: String
        get() = getCurrentKeys()["multipleSoundSelected_save"]!!

    /**
     * The same table text is used for every count, because nothing here picks plural forms: "1"
     * and "5" both fill the one specifier of a single string.
     */
    fun multipleSoundSelected_selectedCount(count: String): String {
        val format = getCurrentKeys()["multipleSoundSelected_selectedCount"]!!
        return formatString(format, count)
    }

    val loginButtonAction: String
        get() = getCurrentKeys()["loginButtonAction"]!!

    val preparingToShareLoaderCancel: String
        get() = getCurrentKeys()["preparingToShareLoaderCancel"]!!

    val preparingToShareLoaderTitle: String
        get() = getCurrentKeys()["preparingToShareLoaderTitle"]!!

    val holdRecordingButtonTooltip: String
        get() = getCurrentKeys()["holdRecordingButtonTooltip"]!!

    val realtimeHeadphonesRequiredToast: String
        get() = getCurrentKeys()["realtimeHeadphonesRequiredToast"]!!

    val realtimeVoicePerformanceWarningToast: String
        get() = getCurrentKeys()["realtimeVoicePerformanceWarningToast"]!!

    val importErrorDialogText: String
        get() = getCurrentKeys()["importErrorDialogText"]!!

    val loginRealtimePromoDialogTitle: String
        get() = getCurrentKeys()["loginRealtimePromoDialogTitle"]!!

    val loginRealtimePromoDialogMessage: String
        get() = getCurrentKeys()["loginRealtimePromoDialogMessage"]!!

    val loginRealtimePromoDialogActionButtonTitle: String
        get() = getCurrentKeys()["loginRealtimePromoDialogActionButtonTitle"]!!

    val loginRealtimePromoDialogCancelButtonTitle: String
        get() = getCurrentKeys()["loginRealtimePromoDialogCancelButtonTitle"]!!

    val importFileLoaderMessage: String
        get() = getCurrentKeys()["importFileLoaderMessage"]!!

    val loginDialogTitle: String
        get() = getCurrentKeys()["loginDialogTitle"]!!

    val loginDialogMessage: String
        get() = getCurrentKeys()["loginDialogMessage"]!!

    val loginDialogButtonText: String
        get() = getCurrentKeys()["loginDialogButtonText"]!!

    val mainSearchTextFieldPlaceholder: String
        get() = getCurrentKeys()["mainSearchTextFieldPlaceholder"]!!

    /**
     * Each search placeholder is a separate key. Nothing here picks one or cycles through them, so
     * that choice is left to the caller.
     */
    val searchPlaceholderSearchForAbsurdSounds: String
        get() = getCurrentKeys()["searchPlaceholderSearchForAbsurdSounds"]!!

    val searchPlaceholderSearchForRidiculousEffects: String
        get() = getCurrentKeys()["searchPlaceholderSearchForRidiculousEffects"]!!

    val searchPlaceholderSearchForFarts: String
        get() = getCurrentKeys()["searchPlaceholderSearchForFarts"]!!

    val searchPlaceholderSearchForMemes: String
        get() = getCurrentKeys()["searchPlaceholderSearchForMemes"]!!

    val searchPlaceholderSearchForHilariousClips: String
        get() = getCurrentKeys()["searchPlaceholderSearchForHilariousClips"]!!

    val searchPlaceholderSearchForCelebrities: String
        get() = getCurrentKeys()["searchPlaceholderSearchForCelebrities"]!!

    val searchPlaceholderSearchForMusic: String
        get() = getCurrentKeys()["searchPlaceholderSearchForMusic"]!!

    val searchPlaceholderSearchForLaughs: String
        get() = getCurrentKeys()["searchPlaceholderSearchForLaughs"]!!

    val searchPlaceholderSearchForBizarreEffects: String
        get() = getCurrentKeys()["searchPlaceholderSearchForBizarreEffects"]!!

    val searchPlaceholderSearchForComicalVoices: String
        get() = getCurrentKeys()["searchPlaceholderSearchForComicalVoices"]!!

    val searchPlaceholderSearchForGoofySounds: String
        get() = getCurrentKeys()["searchPlaceholderSearchForGoofySounds"]!!

    val searchPlaceholderSearchForSillyNoises: String
        get() = getCurrentKeys()["searchPlaceholderSearchForSillyNoises"]!!

    val searchPlaceholderMeowMeow: String
        get() = getCurrentKeys()["searchPlaceholderMeowMeow"]!!

    val searchPlaceholderRoaaaar: String
        get() = getCurrentKeys()["searchPlaceholderRoaaaar"]!!

    val searchPlaceholderAll: String
        get() = getCurrentKeys()["searchPlaceholderAll"]!!

    val searchPlaceholderSearchForLethalCompany: String
        get() = getCurrentKeys()["searchPlaceholderSearchForLethalCompany"]!!

    val searchPlaceholderSearchForRoblox: String
        get() = getCurrentKeys()["searchPlaceholderSearchForRoblox"]!!

    val mainSoundboardScreenShareButton: String
        get() = getCurrentKeys()["mainSoundboardScreenShareButton"]!!

    val mainSoundboardDownloadV3Advice: String
        get() = getCurrentKeys()["mainSoundboardDownloadV3Advice"]!!

    val gridInitLoaderFirstButtonText: String
        get() = getCurrentKeys()["gridInitLoaderFirstButtonText"]!!

    val gridInitLoaderSecondButtonText: String
        get() = getCurrentKeys()["gridInitLoaderSecondButtonText"]!!

    val importFileDefaultDescription: String
        get() = getCurrentKeys()["importFileDefaultDescription"]!!

    val joinSharedSoundboardLoaderMessage: String
        get() = getCurrentKeys()["joinSharedSoundboardLoaderMessage"]!!

    val joinSharedSoundboardSuccessDialogTitle: String
        get() = getCurrentKeys()["joinSharedSoundboardSuccessDialogTitle"]!!

    val joinSharedSoundboardSuccessDialogButtonText: String
        get() = getCurrentKeys()["joinSharedSoundboardSuccessDialogButtonText"]!!

    val joinSharedSoundboardErrorDialogTitle: String
        get() = getCurrentKeys()["joinSharedSoundboardErrorDialogTitle"]!!

    val joinSharedSoundboardErrorDialogButtonTitle: String
        get() = getCurrentKeys()["joinSharedSoundboardErrorDialogButtonTitle"]!!

    val joinSharedSoundboardFreeUserLimitErrorDialogTitle: String
        get() = getCurrentKeys()["joinSharedSoundboardFreeUserLimitErrorDialogTitle"]!!

    val joinSharedSoundboardFreeUserLimitErrorDialogButton: String
        get() = getCurrentKeys()["joinSharedSoundboardFreeUserLimitErrorDialogButton"]!!

    val onboardingWelcomeMessage: String
        get() = getCurrentKeys()["onboardingWelcomeMessage"]!!

    val onboardingStep1Message: String
        get() = getCurrentKeys()["onboardingStep1Message"]!!

    val onboardingStep2Message: String
        get() = getCurrentKeys()["onboardingStep2Message"]!!

    val onboardingStep2ButtonTitle: String
        get() = getCurrentKeys()["onboardingStep2ButtonTitle"]!!

    val onboardingStep3Message: String
        get() = getCurrentKeys()["onboardingStep3Message"]!!

    val onboardingStep5Message: String
        get() = getCurrentKeys()["onboardingStep5Message"]!!

    val onboardingStep5ButtonTitle: String
        get() = getCurrentKeys()["onboardingStep5ButtonTitle"]!!

    val onboardingStep6Message: String
        get() = getCurrentKeys()["onboardingStep6Message"]!!

    val onboardingStep6ButtonTitle: String
        get() = getCurrentKeys()["onboardingStep6ButtonTitle"]!!

    val onboardingStep7Message: String
        get() = getCurrentKeys()["onboardingStep7Message"]!!

    /**
     * Step 7's five button titles follow the one-key-per-accessor pattern, so the number of
     * buttons is fixed by these accessors, not by the table.
     */
    val onboardingStep7Button1Title: String
        get() = getCurrentKeys()["onboardingStep7Button1Title"]!!

    val onboardingStep7Button2Title: String
        get() = getCurrentKeys()["onboardingStep7Button2Title"]!!

    val onboardingStep7Button3Title: String
        get() = getCurrentKeys()["onboardingStep7Button3Title"]!!

    val onboardingStep7Button4Title: String
        get() = getCurrentKeys()["onboardingStep7Button4Title"]!!

    val onboardingStep7Button5Title: String
        get() = getCurrentKeys()["onboardingStep7Button5Title"]!!

    val microphonePermissionsDeniedDialogTitle: String
        get() = getCurrentKeys()["microphonePermissionsDeniedDialogTitle"]!!

    val microphonePermissionsDeniedDialogMessage: String
        get() = getCurrentKeys()["microphonePermissionsDeniedDialogMessage"]!!

    val microphonePermissionsDeniedDialogButtonText: String
        get() = getCurrentKeys()["microphonePermissionsDeniedDialogButtonText"]!!

    val logoutDialogTitle: String
        get() = getCurrentKeys()["logoutDialogTitle"]!!

    val logoutDialogSubtitle: String
        get() = getCurrentKeys()["logoutDialogSubtitle"]!!

    val logoutDialogPositiveButtonText: String
        get() = getCurrentKeys()["logoutDialogPositiveButtonText"]!!

    val logoutDialogNegativeButtonText: String
        get() = getCurrentKeys()["logoutDialogNegativeButtonText"]!!

    /**
     * public is Kotlin's default visibility, so these marked members can be reached exactly like
     * the unmarked ones above. The marker does not change the lookup.
     */
    public val searchPlaceholderSearchForSound: String
        get() = getCurrentKeys()["searchPlaceholderSearchForSound"]!!
    public val searchPlaceholderSearchForSoundEffects: String
        get() = getCurrentKeys()["searchPlaceholderSearchForSoundEffects"]!!
    public val searchPlaceholderSearchForWackyNoises: String
        get() = getCurrentKeys()["searchPlaceholderSearchForWackyNoises"]!!
    public val searchPlaceholderSounds: String
        get() = getCurrentKeys()["searchPlaceholderSounds"]!!
    public val searchPlaceholderVoices: String
        get() = getCurrentKeys()["searchPlaceholderVoices"]!!
    public val searchScreenTextfieldCancel: String
        get() = getCurrentKeys()["searchScreenTextfieldCancel"]!!
    public val searchSourceSounds: String
        get() = getCurrentKeys()["searchSourceSounds"]!!
    public val searchSourceVoices: String
        get() = getCurrentKeys()["searchSourceVoices"]!!
    public val selectSoundboardCreateButton: String
        get() = getCurrentKeys()["selectSoundboardCreateButton"]!!
    public val selectSoundboardSaveButton: String
        get() = getCurrentKeys()["selectSoundboardSaveButton"]!!
    public val selectSoundboardSaveTitle: String
        get() = getCurrentKeys()["selectSoundboardSaveTitle"]!!
    public val settingsScreenAboutTitle: String
        get() = getCurrentKeys()["settingsScreenAboutTitle"]!!
    public val settingsScreenCommunityGuidelinesItemTitle: String
        get() = getCurrentKeys()["settingsScreenCommunityGuidelinesItemTitle"]!!
    public val settingsScreenCopyrightItemTitle: String
        get() = getCurrentKeys()["settingsScreenCopyrightItemTitle"]!!
    public val settingsScreenDeactivateAccount: String
        get() = getCurrentKeys()["settingsScreenDeactivateAccount"]!!
    public val settingsScreenGeneralTitle: String
        get() = getCurrentKeys()["settingsScreenGeneralTitle"]!!
    public val settingsScreenGridSize: String
        get() = getCurrentKeys()["settingsScreenGridSize"]!!
    public val settingsScreenIpGuidelinesItemTitle: String
        get() = getCurrentKeys()["settingsScreenIpGuidelinesItemTitle"]!!
    public val settingsScreenLoginButton: String
        get() = getCurrentKeys()["settingsScreenLoginButton"]!!
    public val settingsScreenLoginSuccessfulToastText: String
        get() = getCurrentKeys()["settingsScreenLoginSuccessfulToastText"]!!
    public val settingsScreenLogoutButton: String
        get() = getCurrentKeys()["settingsScreenLogoutButton"]!!
    public val settingsScreenLogoutSuccessfulToastText: String
        get() = getCurrentKeys()["settingsScreenLogoutSuccessfulToastText"]!!
    public val settingsScreenPrivacyPolicyItemTitle: String
        get() = getCurrentKeys()["settingsScreenPrivacyPolicyItemTitle"]!!
    public val settingsScreenTermsItemTitle: String
        get() = getCurrentKeys()["settingsScreenTermsItemTitle"]!!
    public val settingsScreenTitle: String
        get() = getCurrentKeys()["settingsScreenTitle"]!!
    public val settingsSheetAbout: String
        get() = getCurrentKeys()["settingsSheetAbout"]!!
    public val settingsSheetAudioSettings: String
        get() = getCurrentKeys()["settingsSheetAudioSettings"]!!
    public val settingsSheetController: String
        get() = getCurrentKeys()["settingsSheetController"]!!
    public val settingsSheetExternalSource: String
        get() = getCurrentKeys()["settingsSheetExternalSource"]!!
    public val settingsSheetGiveFeedback: String
        get() = getCurrentKeys()["settingsSheetGiveFeedback"]!!
    /**
     * This key is separate from settingsScreenGridSize. The sheet and the screen read different
     * keys and can show different text.
     */
    public val settingsSheetGridSize: String
        get() = getCurrentKeys()["settingsSheetGridSize"]!!
    public val settingsSheetLogin: String
        get() = getCurrentKeys()["settingsSheetLogin"]!!
    public val shareButtonTitle: String
        get() = getCurrentKeys()["shareButtonTitle"]!!
    /**
     * This is a plain lookup. Unlike shareM4AFileNameWithTitle, it does not run formatString, so
     * any % sequence in this table text is returned unchanged.
     */
    public val shareM4AFileName: String
        get() = getCurrentKeys()["shareM4AFileName"]!!
    /**
     * title fills the first specifier and is inserted literally. If the table text held a second
     * specifier, it would stay as written, because only one argument is passed.
     */
    public fun shareM4AFileNameWithTitle(title: String): String {
        val c = getCurrentKeys()["shareM4AFileNameWithTitle"]!!
        return formatString(c, title)
    }
    public val shareMP4FileName: String
        get() = getCurrentKeys()["shareMP4FileName"]!!
    /**
     * Same pattern as the M4A variant, but it reads its own key, so the two texts can differ
     * within one language.
     */
    public fun shareMP4FileNameWithTitle(title: String): String {
        val c = getCurrentKeys()["shareMP4FileNameWithTitle"]!!
        return formatString(c, title)
    }
    public val shareToolbarSoundNamePlaceholder: String
        get() = getCurrentKeys()["shareToolbarSoundNamePlaceholder"]!!
    public val sheetOptionCopyToSoundboard: String
        get() = getCurrentKeys()["sheetOptionCopyToSoundboard"]!!
    public val sheetOptionDelete: String
        get() = getCurrentKeys()["sheetOptionDelete"]!!
    public val sheetOptionEdit: String
        get() = getCurrentKeys()["sheetOptionEdit"]!!
    public val sheetOptionImportAudio: String
        get() = getCurrentKeys()["sheetOptionImportAudio"]!!
    public val sheetOptionRecord: String
        get() = getCurrentKeys()["sheetOptionRecord"]!!
    public val sheetOptionSearchFromCommunity: String
        get() = getCurrentKeys()["sheetOptionSearchFromCommunity"]!!
    public val sheetOptionShare: String
        get() = getCurrentKeys()["sheetOptionShare"]!!
    public val soundCardExplicit: String
        get() = getCurrentKeys()["soundCardExplicit"]!!
    public val soundCardLoud: String
        get() = getCurrentKeys()["soundCardLoud"]!!
    public val soundSavedToSoundboardToast: String
        get() = getCurrentKeys()["soundSavedToSoundboardToast"]!!
    public val soundboardDeletedToast: String
        get() = getCurrentKeys()["soundboardDeletedToast"]!!
    public val soundboardScreenDeleteSoundConfirmationDelete: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationDelete"]!!
    public val soundboardScreenDeleteSoundConfirmationDeny: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationDeny"]!!
    public val soundboardScreenDeleteSoundConfirmationMessage: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationMessage"]!!
    public val soundboardScreenDeleteSoundConfirmationTitle: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationTitle"]!!
    public val soundboardScreenErrorDeletingSound: String
        get() = getCurrentKeys()["soundboardScreenErrorDeletingSound"]!!
    public val soundboardSearchScreenTitle: String
        get() = getCurrentKeys()["soundboardSearchScreenTitle"]!!
    public val soundboardSelectorButtonCreateTitle: String
        get() = getCurrentKeys()["soundboardSelectorButtonCreateTitle"]!!
    public val soundboardSelectorSectionDiscover: String
        get() = getCurrentKeys()["soundboardSelectorSectionDiscover"]!!
    public val soundboardSelectorSectionMySoundboards: String
        get() = getCurrentKeys()["soundboardSelectorSectionMySoundboards"]!!
    public val soundboardSelectorSectionSharedSoundboards: String
        get() = getCurrentKeys()["soundboardSelectorSectionSharedSoundboards"]!!
    public val soundboardSelectorSectionSyravanSoundboards: String
        get() = getCurrentKeys()["soundboardSelectorSectionSyravanSoundboards"]!!
    /**
     * title fills the first specifier and creator the second, in that order for every language. A
     * text such as "%s by %s" with ("Cats", "user1") gives "Cats by user1". A translation that
     * needs the creator first cannot express that, because formatString ignores positions and
     * leaves "%2$s" unreplaced.
     */
    public fun soundboardSelectorTitleAndCreator(title: String, creator: String): String {
        val c = getCurrentKeys()["soundboardSelectorTitleAndCreator"]!!
        return formatString(c, title, creator)
    }
    public val soundboardsSheetCommunitySoundboardsTitle: String
        get() = getCurrentKeys()["soundboardsSheetCommunitySoundboardsTitle"]!!
    public val soundboardsSheetCreateButton: String
        get() = getCurrentKeys()["soundboardsSheetCreateButton"]!!
    public val soundboardsSheetMySoundboardsTitle: String
        get() = getCurrentKeys()["soundboardsSheetMySoundboardsTitle"]!!
    public val stopAllSoundsButtonText: String
        get() = getCurrentKeys()["stopAllSoundsButtonText"]!!
    public val test: String
        get() = getCurrentKeys()["test"]!!
    /**
     * The single text argument fills the first specifier. Any further specifier in the table text
     * stays as written.
     */
    public fun textFieldCharInfo(text: String): String {
        val c = getCurrentKeys()["textFieldCharInfo"]!!
        return formatString(c, text)
    }
    public val topBarConnectToDesktopButtonConnectedLabel: String
        get() = getCurrentKeys()["topBarConnectToDesktopButtonConnectedLabel"]!!
    public val topBarConnectToDesktopButtonDisconnectedLabel: String
        get() = getCurrentKeys()["topBarConnectToDesktopButtonDisconnectedLabel"]!!
    public val topBarCpntrollerSwitchLabel: String
        get() = getCurrentKeys()["topBarCpntrollerSwitchLabel"]!!
    public val topBarCpntrollerSwitchLabelConsole: String
        get() = getCurrentKeys()["topBarCpntrollerSwitchLabelConsole"]!!
    public val topBarCpntrollerSwitchLabelPC: String
        get() = getCurrentKeys()["topBarCpntrollerSwitchLabelPC"]!!
    public val tunaSoundCardProcessing: String
        get() = getCurrentKeys()["tunaSoundCardProcessing"]!!
    public val tunaSoundCardSensitiveContent: String
        get() = getCurrentKeys()["tunaSoundCardSensitiveContent"]!!
    public val updateRequiredDescription: String
        get() = getCurrentKeys()["updateRequiredDescription"]!!
    public val updateRequiredMainButton: String
        get() = getCurrentKeys()["updateRequiredMainButton"]!!
    public val updateRequiredTitle: String
        get() = getCurrentKeys()["updateRequiredTitle"]!!
    public val vmForPCScreenControllerButtonText: String
        get() = getCurrentKeys()["vmForPCScreenControllerButtonText"]!!
    public val vmForPCScreenDescription: String
        get() = getCurrentKeys()["vmForPCScreenDescription"]!!
    public val vmForPCScreenDownloadButtonText: String
        get() = getCurrentKeys()["vmForPCScreenDownloadButtonText"]!!
    public val vmForPCScreenTitle: String
        get() = getCurrentKeys()["vmForPCScreenTitle"]!!
    /**
     * These keys start with lowercase "vm", unlike the "VMKeyNotFound" keys near the top. Key
     * strings are matched exactly, so the two groups cannot be merged by case.
     */
    public val vmKeyOnboardingPage1Bullet1: String
        get() = getCurrentKeys()["vmKeyOnboardingPage1Bullet1"]!!
    public val vmKeyOnboardingPage1Bullet2: String
        get() = getCurrentKeys()["vmKeyOnboardingPage1Bullet2"]!!
    public val vmKeyOnboardingPage1Title: String
        get() = getCurrentKeys()["vmKeyOnboardingPage1Title"]!!
    public val vmKeyOnboardingPage2Bullet1: String
        get() = getCurrentKeys()["vmKeyOnboardingPage2Bullet1"]!!
    public val vmKeyOnboardingPage2Bullet2: String
        get() = getCurrentKeys()["vmKeyOnboardingPage2Bullet2"]!!
    public val vmKeyOnboardingPage2Bullet3: String
        get() = getCurrentKeys()["vmKeyOnboardingPage2Bullet3"]!!
    public val vmKeyOnboardingVideoButtonTitle: String
        get() = getCurrentKeys()["vmKeyOnboardingVideoButtonTitle"]!!
    public val voiceSelectorHeadphonesInfo: String
        get() = getCurrentKeys()["voiceSelectorHeadphonesInfo"]!!
    public val voiceSelectorLoginButtonTitle: String
        get() = getCurrentKeys()["voiceSelectorLoginButtonTitle"]!!
    /**
     * voice is inserted literally into the first specifier. A table text with no specifier returns
     * unchanged and ignores voice.
     */
    public fun voiceSelectorSelectButtonTitle(voice: String): String {
        val c = getCurrentKeys()["voiceSelectorSelectButtonTitle"]!!
        return formatString(c, voice)
    }
    public val voiceSelectorTitle: String
        get() = getCurrentKeys()["voiceSelectorTitle"]!!

    /**
     * This key sits apart from the other guide-screen keys but is looked up the same way. The
     * order of members in this object has no effect on any lookup.
     */
    val controllerConnectionGuideScreenScan: String
        get() = getCurrentKeys()["controllerConnectionGuideScreenScan"]!!

    val inviteToSoundboardShareInviteLink: String
        get() = getCurrentKeys()["inviteToSoundboardShareInviteLink"]!!

    /**
     * This is another confirmation label besides dialogAccept, commonDialogAccept and
     * editSoundboardSheetOkButonTitle, and each reads its own key.
     */
    val okButton: String
        get() = getCurrentKeys()["okButton"]!!

    val onboardingNoHeadphonesMessage: String
        get() = getCurrentKeys()["onboardingNoHeadphonesMessage"]!!

    /**
     * This is a separate key from updateRequiredMainButton. The two accessors never share a value,
     * so each table needs both keys wherever both are read.
     */
    val updateRequiredButtonText: String
        get() = getCurrentKeys()["updateRequiredButtonText"]!!

    /**
     * This key is distinct from vmForPCScreenControllerButtonText above, even though the names are
     * close. Each reads only its own key.
     */
    val vmForPCScreenControllerButtonTitle: String
        get() = getCurrentKeys()["vmForPCScreenControllerButtonTitle"]!!

    /**
     * Likewise this is a different key from vmForPCScreenDownloadButtonText, and each language
     * table holds its own text for it.
     */
    val vmForPCScreenDownloadButtonTitle: String
        get() = getCurrentKeys()["vmForPCScreenDownloadButtonTitle"]!!

    val vmKeyOnboardingHowToTutorial: String
        get() = getCurrentKeys()["vmKeyOnboardingHowToTutorial"]!!

    /**
     * This is a separate key from realtimeHeadphonesRequiredToast, so the voice selector error and
     * the realtime toast are translated on their own.
     */
    val voiceSelectorHeadphonesRequiredError: String
        get() = getCurrentKeys()["voiceSelectorHeadphonesRequiredError"]!!

    /**
     * Like every other accessor here, it resolves the table through getCurrentKeys at each read.
     * It throws if neither language property has been set or the selected table lacks the key.
     */
    val voiceSelectorLoginTitle: String
        get() = getCurrentKeys()["voiceSelectorLoginTitle"]!!
}

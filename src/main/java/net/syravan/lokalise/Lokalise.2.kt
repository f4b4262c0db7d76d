package net.syravan.lokalise

// Read-only text accessors of the Lokalise class for controller scan, soundboard,
// dialog, sound editing, external source and grid strings. The members below are
// declared elsewhere in the class and are used here:
//   public val currentKeys: Map<String, String>
//   private fun formatString(format: String, vararg args: Any): String
object Lokalise {

    // Controller Screen
    val controllerScanCodeScreenTitle: String get() = currentKeys["controllerScanCodeScreenTitle"]!!
    /**
     * Each getter reads currentKeys again on every access and caches nothing, so it always returns
     * the value in whatever map currentKeys holds at that moment. A missing key makes !! throw
     * NullPointerException at that read, not when the object is created, so a typo in a key only
     * shows up when that string is first displayed.
     */
    val controllerScanCodeScreenHeader: String get() = currentKeys["controllerScanCodeScreenHeader"]!!
    /**
     * The Android and iOS variants are both always exposed. Choosing the right one for the running
     * platform is left to the caller.
     */
    val controllerScanCodeScreenPermissionsTextAndroid: String get() = currentKeys["controllerScanCodeScreenPermissionsTextAndroid"]!!
    val controllerScanCodeScreenPermissionsTextIOS: String get() = currentKeys["controllerScanCodeScreenPermissionsTextIOS"]!!
    val controllerScanCodeStaySteadyToast: String get() = currentKeys["controllerScanCodeStaySteadyToast"]!!
    
    // Controller Scan Code Screen Dialogs
    val controllerScanCodeScreenCameraPermissionInfoDialogTitle: String get() = currentKeys["controllerScanCodeScreenCameraPermissionInfoDialogTitle"]!!
    /**
     * Each key literal is spelled exactly like its property name. Renaming a property does not
     * rename the literal, and the lookup only still works if the key in the map matches the
     * literal.
     */
    val controllerScanCodeScreenCameraPermissionInfoDialogMessage: String get() = currentKeys["controllerScanCodeScreenCameraPermissionInfoDialogMessage"]!!
    val controllerScanCodeScreenCameraPermissionInfoDialogNegativeButton: String get() = currentKeys["controllerScanCodeScreenCameraPermissionInfoDialogNegativeButton"]!!
    val controllerScanCodeScreenCameraPermissionInfoDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenCameraPermissionInfoDialogPositiveButton"]!!
    
    val controllerScanCodeScreenNetworkPermissionInfoDialogTitle: String get() = currentKeys["controllerScanCodeScreenNetworkPermissionInfoDialogTitle"]!!
    val controllerScanCodeScreenNetworkPermissionInfoDialogMessage: String get() = currentKeys["controllerScanCodeScreenNetworkPermissionInfoDialogMessage"]!!
    val controllerScanCodeScreenNetworkPermissionInfoDialogNegativeButton: String get() = currentKeys["controllerScanCodeScreenNetworkPermissionInfoDialogNegativeButton"]!!
    val controllerScanCodeScreenNetworkPermissionInfoDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenNetworkPermissionInfoDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorWifiOffDialogMessage: String get() = currentKeys["controllerScanCodeScreenErrorWifiOffDialogMessage"]!!
    val controllerScanCodeScreenErrorWifiOffDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenErrorWifiOffDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorCodeDialogTitle: String get() = currentKeys["controllerScanCodeScreenErrorCodeDialogTitle"]!!
    val controllerScanCodeScreenErrorCodeDialogMessage: String get() = currentKeys["controllerScanCodeScreenErrorCodeDialogMessage"]!!
    val controllerScanCodeScreenErrorCodeDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenErrorCodeDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorCameraDialogTitle: String get() = currentKeys["controllerScanCodeScreenErrorCameraDialogTitle"]!!
    val controllerScanCodeScreenErrorCameraDialogMessage: String get() = currentKeys["controllerScanCodeScreenErrorCameraDialogMessage"]!!
    val controllerScanCodeScreenErrorCameraDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenErrorCameraDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorNetworkMismatchDialogMessage: String get() = currentKeys["controllerScanCodeScreenErrorNetworkMismatchDialogMessage"]!!
    val controllerScanCodeScreenErrorNetworkMismatchDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenErrorNetworkMismatchDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorInvalidCodeDialogMessage: String get() = currentKeys["controllerScanCodeScreenErrorInvalidCodeDialogMessage"]!!
    val controllerScanCodeScreenErrorInvalidCodeDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenErrorInvalidCodeDialogPositiveButton"]!!
    
    val controllerScanCodeScreenErrorConnectionDialogTitle: String get() = currentKeys["controllerScanCodeScreenErrorConnectionDialogTitle"]!!
    
    val controllerScanCodeScreenErrorGenericDialogMessage: String get() = currentKeys["controllerScanCodeScreenErrorGenericDialogMessage"]!!
    val controllerScanCodeScreenErrorGenericDialogPositiveButton: String get() = currentKeys["controllerScanCodeScreenErrorGenericDialogPositiveButton"]!!
    
    // Controller
    val controllerModeEnabledToast: String get() = currentKeys["controllerModeEnabledToast"]!!
    
    // Soundboard - Common Dialog
    val deleteSoundboardErrorDialogTitle: String get() = currentKeys["deleteSoundboardErrorDialogTitle"]!!
    val deleteSoundboardErrorDialogSubtitle: String get() = currentKeys["deleteSoundboardErrorDialogSubtitle"]!!
    
    // Soundboard - Create
    val createSoundboardScreenTitle: String get() = currentKeys["createSoundboardScreenTitle"]!!
    val createSoundboardNameTitle: String get() = currentKeys["createSoundboardNameTitle"]!!
    val createSoundboardNamePlaceholder: String get() = currentKeys["createSoundboardNamePlaceholder"]!!
    val createSoundboardCreateButton: String get() = currentKeys["createSoundboardCreateButton"]!!
    val createSoundboardLoadingCreate: String get() = currentKeys["createSoundboardLoadingCreate"]!!
    
    // Soundboard - Edit
    val editSoundboardScreenTitle: String get() = currentKeys["editSoundboardScreenTitle"]!!
    val editSoundboardNameTitle: String get() = currentKeys["editSoundboardNameTitle"]!!
    val editSoundboardNamePlaceholder: String get() = currentKeys["editSoundboardNamePlaceholder"]!!
    val editSoundboardNameTextfieldTitle: String get() = currentKeys["editSoundboardNameTextfieldTitle"]!!
    val editSoundboardLoadingUpdating: String get() = currentKeys["editSoundboardLoadingUpdating"]!!
    val editSoundboardSheetNameTitle: String get() = currentKeys["editSoundboardSheetNameTitle"]!!
    val editSoundboardSheetCantEditNameMessage: String get() = currentKeys["editSoundboardSheetCantEditNameMessage"]!!
    /**
     * This key is looked up with exactly this spelling. Changing the literal without changing the
     * map entry makes this getter throw.
     */
    val editSoundboardSheetOkButonTitle: String get() = currentKeys["editSoundboardSheetOkButonTitle"]!!
    
    // Soundboard - Delete
    val deleteSoundboardDialogTitle: String get() = currentKeys["deleteSoundboardDialogTitle"]!!
    val deleteSoundboardDialogMessage: String get() = currentKeys["deleteSoundboardDialogMessage"]!!
    val deleteSoundboardDialogPositiveButton: String get() = currentKeys["deleteSoundboardDialogPositiveButton"]!!
    
    // Sound - Copy
    val copyToSoundboardErrorDialogTitle: String get() = currentKeys["copyToSoundboardErrorDialogTitle"]!!
    val copyToSoundboardErrorDialogText: String get() = currentKeys["copyToSoundboardErrorDialogText"]!!
    
    // Edit Sounds
    val editSoundNameTextfieldTitle: String get() = currentKeys["editSoundNameTextfieldTitle"]!!
    val editSoundNameTextfieldPlaceholderTitle: String get() = currentKeys["editSoundNameTextfieldPlaceholderTitle"]!!
    /**
     * This is the only accessor in this group that takes arguments. Both values arrive as already
     * formatted strings, so the caller decides how numbers are rendered, for example "12" and
     * "30".
     */
    fun editSoundNameTextfieldCharacters(current: String, max: String): String {
        // The arguments go to formatString in the order current, then max. Swapping them at the
        // call site swaps the two values in the shown text, and no error is raised.
        return formatString(currentKeys["editSoundNameTextfieldCharacters"]!!, current, max)
    }
    val editSoundThumbnailTitle: String get() = currentKeys["editSoundThumbnailTitle"]!!
    val editSoundLoadingCreating: String get() = currentKeys["editSoundLoadingCreating"]!!
    val editSoundLoadingUpdating: String get() = currentKeys["editSoundLoadingUpdating"]!!
    val editSoundScreenTitle: String get() = currentKeys["editSoundScreenTitle"]!!
    /**
     * This key and editSoundScreenSaveButton below are separate entries in the map, so they can
     * hold different text even though both name a save action.
     */
    val editButtonSaveChanges: String get() = currentKeys["editButtonSaveChanges"]!!
    val editSoundScreenSaveButton: String get() = currentKeys["editSoundScreenSaveButton"]!!
    val editSoundScreenErrorSavingChanges: String get() = currentKeys["editSoundScreenErrorSavingChanges"]!!
    val editSoundScreenChangesSaved: String get() = currentKeys["editSoundScreenChangesSaved"]!!
    
    // Web Views and Unsaved Changes
    val dialogUnsavedChangesTitle: String get() = currentKeys["dialogUnsavedChangesTitle"]!!
    val dialogUnsavedChangesMessage: String get() = currentKeys["dialogUnsavedChangesMessage"]!!
    val dialogUnsavedChangesNegativeButton: String get() = currentKeys["dialogUnsavedChangesNegativeButton"]!!
    val dialogUnsavedChangesPositiveButton: String get() = currentKeys["dialogUnsavedChangesPositiveButton"]!!
    
    val giveFeedbackViewTitle: String get() = currentKeys["giveFeedbackViewTitle"]!!
    /**
     * Only the view title is read from the map here. The page shown inside the web view is not
     * part of these keys.
     */
    val downloadSyravanKeyWebViewTitle: String get() = currentKeys["downloadSyravanKeyWebViewTitle"]!!
    
    // Dialogs
    val dialogImportGenericError: String get() = currentKeys["dialogImportGenericError"]!!
    val dialogErrorTitle: String get() = currentKeys["dialogErrorTitle"]!!
    val dialogDismiss: String get() = currentKeys["dialogDismiss"]!!
    val dialogAccept: String get() = currentKeys["dialogAccept"]!!
    val dialogCancel: String get() = currentKeys["dialogCancel"]!!
    
    // External Source
    val externalSourceSheetTitlePC: String get() = currentKeys["externalSourceSheetTitlePC"]!!
    val externalSourceSheetTitleConsole: String get() = currentKeys["externalSourceSheetTitleConsole"]!!
    val externalSourceSheetMessagePC: String get() = currentKeys["externalSourceSheetMessagePC"]!!
    val externalSourceSheetMessageConsole: String get() = currentKeys["externalSourceSheetMessageConsole"]!!
    val externalSourceSheetSwitchPC: String get() = currentKeys["externalSourceSheetSwitchPC"]!!
    val externalSourceSheetSwitchConsole: String get() = currentKeys["externalSourceSheetSwitchConsole"]!!
    val externalSourceSheetPrimaryButtonPC: String get() = currentKeys["externalSourceSheetPrimaryButtonPC"]!!
    val externalSourceSheetPrimaryButtonConsole: String get() = currentKeys["externalSourceSheetPrimaryButtonConsole"]!!
    val externalSourceSheetSecondaryButtonPC: String get() = currentKeys["externalSourceSheetSecondaryButtonPC"]!!
    val externalSourceSheetSecondaryButtonConsole: String get() = currentKeys["externalSourceSheetSecondaryButtonConsole"]!!
    
    // Grid Init Error
    val gridInitErrorDialogTitle: String get() = currentKeys["gridInitErrorDialogTitle"]!!
    val gridInitErrorDialogMessage: String get() = currentKeys["gridInitErrorDialogMessage"]!!
    val gridInitErrorDialogButtonText: String get() = currentKeys["gridInitErrorDialogButtonText"]!!
    
    // Grid slots
    val gridGetMoreSlotsLabel: String get() = currentKeys["gridGetMoreSlotsLabel"]!!
    
    // Generic errors
    val genericError: String get() = currentKeys["genericError"]!!
    /**
     * This key is separate from genericError above. Reading one never falls back to the other, so
     * each needs its own entry in the map.
     */
    val genericFreeUserLimitError: String get() = currentKeys["genericFreeUserLimitError"]!!
}

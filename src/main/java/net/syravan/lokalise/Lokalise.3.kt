package net.syravan.lokalise

// This file is an excerpt of the Lokalise class. It holds the read-only accessors for localized
// UI strings, plus a few that fill in a placeholder with a value. The other parts of the class
// provide the members listed below.
//
//   fun getCurrentKeys(): Map<String, String>
//   private fun formatString(format: String, vararg args: Any): String
class Lokalise {

    /**
     * Every accessor here calls getCurrentKeys() again on each read and stores nothing, so two
     * reads can return different text if the returned map changes in between. A caller that keeps
     * the string keeps the text read at that moment.
     */
    val inviteToSoundboardInvitePeople: String
        get() = getCurrentKeys()["inviteToSoundboardInvitePeople"]!!

    /**
     * The !! means a key missing from the map throws a NullPointerException at the point of
     * access. It does not yield null or fallback text, so a key must exist in every map
     * getCurrentKeys() can return before its accessor is used.
     */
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
     * The format is looked up before formatString runs, so a missing key throws before any
     * argument is inserted. soundboardName is the only argument passed, so the format is expected
     * to hold one placeholder for it.
     */
    fun inviteToSoundboardShareFirstSoundboard(soundboardName: String): String {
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
     * time arrives as an already built String and is passed on unchanged, so "0:05" is inserted as
     * "0:05". No duration formatting happens in this method.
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

    /**
     * The key string is written out separately from the property name. Renaming the property
     * leaves the lookup unchanged, and a typo in the quoted key only shows up as the
     * NullPointerException at runtime. That applies to names with underscores like this one too.
     */
    val multipleSoundSelected_save: String
        get() = getCurrentKeys()["multipleSoundSelected_save"]!!

    /**
     * count is typed as String, so the caller converts the number first, for example 3 becomes
     * "3". One format key is used for every value, so the text does not change form between one
     * and many here.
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
     * Each search placeholder is its own key and accessor. Nothing in this class chooses between
     * them; any rotation or selection happens in the caller.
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

    /**
     * The onboarding keys carry step numbers in their names. Accessors exist only for the numbers
     * listed, and each one still needs a matching entry in the map to avoid the !! throwing.
     */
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
     * The five Step7 button titles are separate keys, not a list. Adding a sixth button needs a
     * new key in the map and a new accessor here.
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
}
